// Stands in for jsoup's byte-order-mark result (private in org.jsoup.helper.DataUtil) under its shrunk name J5.a_2:
// a = the charset the BOM names, b = whether the decoded text still starts with the BOM character to skip.
package J5;

public final class a_2 {
    public final String a;
    public final boolean b;

    public a_2(String charset, boolean skipFirstChar) {
        this.a = charset;
        this.b = skipFirstChar;
    }
}
