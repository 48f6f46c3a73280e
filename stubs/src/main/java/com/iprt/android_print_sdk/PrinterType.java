// Stands in for the iPRT printer SDK (its USB receipt printers are not on this machine): the printers' command sets.
package com.iprt.android_print_sdk;

public enum PrinterType {
    M31
}
