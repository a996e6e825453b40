package com.taltafen.Modsaddons;

// The first commit holds no data of its own for this mod, so it shows addon8's.
public class addon9 extends addon8 {
}
