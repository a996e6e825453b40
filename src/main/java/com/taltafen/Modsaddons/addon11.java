package com.taltafen.Modsaddons;

// The first commit holds no data of its own for this mod, so it shows addon10's.
public class addon11 extends addon10 {
}
