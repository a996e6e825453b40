// Stand-in for the com.coolerfall.download library (not served by any registry here):
// request priority. Only NORMAL is used, so requests simply run in the order they are added.
package com.coolerfall.download;

public enum Priority {
    NORMAL
}
