package com.taltafen.Modsaddons;

// The first commit holds no data of its own for this mod, so it shows addon13's.
public class addon16 extends addon13 {
}
