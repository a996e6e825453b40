package com.taltafen.Modsaddons;

// The first commit holds no data of its own for this mod, so it shows addon3's.
public class addon4 extends addon3 {
}
