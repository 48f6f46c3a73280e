// Stands in for the WangPOS terminal SDK (weipos) API, whose service runs only on the terminal.
package cn.zenvavan.pos.sdk;

/** The terminal's dot-matrix (lattice) receipt printer. */
public interface LatticePrinter extends IPrint {

    void printText(String text, FontFamily family, FontSize size, FontStyle style);

    enum FontFamily {
        SONG
    }

    enum FontSize {
        MEDIUM
    }

    enum FontStyle {
        NORMAL
    }
}
