package com.taltafen.Modsaddons;

// The first commit holds no data of its own for this mod, so it shows addon5's.
public class addon7 extends addon5 {
}
