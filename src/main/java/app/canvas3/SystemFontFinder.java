/*
 * Finds a font file on the device for rendering in two ways. The first parses font config XML into
 * ConfigFamily and ConfigFont entries (parseFamilies), picks a family whose language tag passes
 * one of three predicates (findMatchingFont, findFontInFamily), and resolves the chosen entry to a
 * readable file under the config's directory or the other font directories (findFontFile). The
 * second asks the platform font list directly for an upright Chinese font within a weight range
 * (findSystemFont). The config parsing and the platform query share no state, and each returns an
 * ElviNorSystemFontSource or null.
 */
package app.canvas3;

import D5.i;

import M4.j_2;

import U4.r_2;
import U4.x_2;
import U4.y_2;
import U4.z_2;

import android.graphics.fonts.Font;
import android.graphics.fonts.FontStyle;
import android.graphics.fonts.FontVariationAxis;
import android.graphics.fonts.SystemFonts;
import android.os.LocaleList;

import cn.dalvovel.xbundleapp.MultiFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import y4.k_2;
import y4.l_2;
import y4.m_2;
import y4.s_2;

public abstract class SystemFontFinder {
    /**
     * Each entry couples a config file path with the font directory its file names are resolved
     * against.
     */
    public static final List fontConfigFiles;
    /**
     * findFontFile probes these directories after the config's own directory, skipping an entry
     * equal to that directory.
     */
    public static final List fontDirs;

    /**
     * Scans the whole document. Event 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG and 4 TEXT. Each
     * family start tag yields one ConfigFamily whose fonts all carry str as baseDir. The inner
     * loops consume the family body, so a family nested inside another is read only as an unknown
     * child.
     */
    public static ArrayList parseFamilies(XmlPullParser xmlPullParser, String str) throws IOException, XmlPullParserException {
        Integer weightValue;
        Integer indexValue;
        ArrayList arrayList = new ArrayList();
        while (true) {
            int event = xmlPullParser.next();
            if (event == 1) {
                return arrayList;
            }
            if (event == 2 && j_2.a(xmlPullParser.getName(), "family")) {
                String attributeValue = xmlPullParser.getAttributeValue(null, "name");
                if (attributeValue != null && r_2.J0(attributeValue)) {
                    attributeValue = null;
                }
                String attributeValue2 = xmlPullParser.getAttributeValue(null, "lang");
                List langs;
                // The attribute is split on ',' and ' ' by r_2.T0, each piece goes through r_2.e1,
                // and zero-length pieces are dropped. A string like "zh-Hans, ja" leaves no empty
                // entry between the comma and the space.
                if (attributeValue2 != null) {
                    Iterable parts = r_2.T0(attributeValue2, new char[]{',', ' '});
                    ArrayList trimmedParts = new ArrayList(m_2.a0(parts, 10));
                    for (String part : (Iterable<String>) parts) {
                        trimmedParts.add(r_2.e1(part).toString());
                    }
                    ArrayList nonEmptyParts = new ArrayList();
                    for (Object part : trimmedParts) {
                        if (((String) part).length() > 0) {
                            nonEmptyParts.add(part);
                        }
                    }
                    langs = nonEmptyParts;
                } else {
                    langs = s_2.a;
                }
                ArrayList arrayList2 = new ArrayList();
                // Depth inside the family element; direct <font> children are parsed in place.
                int i = 1;
                // END_DOCUMENT inside a family sets the depth to 0, so a truncated file still adds
                // the family parsed so far.
                while (i > 0) {
                    int next = xmlPullParser.next();
                    if (next != 1) {
                        boolean z = false;
                        if (next != 2) {
                            if (next == 3) {
                                i--;
                            }
                        } else if (j_2.a(xmlPullParser.getName(), "font") && i == 1) {
                            String attributeValue3 = xmlPullParser.getAttributeValue(null, "weight");
                            int intValue = (attributeValue3 == null || (weightValue = y_2.p0(attributeValue3)) == null) ? 400 : weightValue.intValue();
                            if (j_2.a(xmlPullParser.getAttributeValue(null, "style"), "italic")) {
                                z = true;
                            }
                            String attributeValue4 = xmlPullParser.getAttributeValue(null, "index");
                            // Defaults to 0 when the index attribute is missing or unparsable.
                            int intValue2 = (attributeValue4 == null || (indexValue = y_2.p0(attributeValue4)) == null) ? 0 : indexValue.intValue();
                            StringBuilder sb = new StringBuilder();
                            int i2 = 1;
                            Integer num = null;
                            // i2 tracks depth inside the font element. Only text at depth 1
                            // becomes the file name, so text inside an axis child is ignored.
                            while (i2 > 0) {
                                int next2 = xmlPullParser.next();
                                if (next2 != 1) {
                                    if (next2 != 2) {
                                        if (next2 == 3) {
                                            i2--;
                                        } else if (next2 == 4 && i2 == 1) {
                                            sb.append(xmlPullParser.getText());
                                        }
                                    } else {
                                        // Only an axis with tag wght sets num. The float
                                        // stylevalue is truncated by the int cast, e.g. 350.7
                                        // gives 350. A later wght axis overwrites an earlier one.
                                        if (j_2.a(xmlPullParser.getName(), "axis") && j_2.a(xmlPullParser.getAttributeValue(null, "tag"), "wght")) {
                                            String attributeValue5 = xmlPullParser.getAttributeValue(null, "stylevalue");
                                            Float styleValue = attributeValue5 != null ? x_2.n0(attributeValue5) : null;
                                            num = styleValue != null ? Integer.valueOf((int) styleValue.floatValue()) : null;
                                        }
                                        i2++;
                                    }
                                } else {
                                    i2 = 0;
                                }
                            }
                            String fileName = sb.toString();
                            j_2.d(fileName, "toString(...)");
                            // The collected text goes through r_2.e1 before it becomes the file
                            // name.
                            arrayList2.add(new ConfigFont(r_2.e1(fileName).toString(), intValue, z, intValue2, num, str));
                        } else {
                            i++;
                        }
                    } else {
                        i = 0;
                    }
                }
                arrayList.add(new ConfigFamily(attributeValue, langs, arrayList2));
            }
        }
    }

    /**
     * Keeps upright fonts whose wght axis value is absent or exactly 400; the weight attribute is
     * not checked here. It tries them in the order produced by k_2.C0 with i(10) and returns the
     * first that resolves to a file, or null.
     */
    public static ElviNorSystemFontSource findFontInFamily(ConfigFamily configFamily) {
        List iterable = configFamily.fonts;
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            ConfigFont configFont = (ConfigFont) obj;
            if (!configFont.italic) {
                Integer num = configFont.wghtAxisValue;
                if (num == null || num.intValue() == 400) {
                    arrayList.add(obj);
                }
            }
        }
        Iterator it = k_2.C0(arrayList, new i(10)).iterator();
        while (it.hasNext()) {
            ElviNorSystemFontSource findFontFile = findFontFile((ConfigFont) it.next());
            if (findFontFile != null) {
                return findFontFile;
            }
        }
        return null;
    }

    /**
     * The predicate loop is outermost, so every family is tested against the first predicate
     * before any family is tried with the second. A family is tested only if one of its language
     * tags passes the current predicate. If that family yields no file, the search moves on to the
     * next family rather than to its other tags.
     */
    public static ElviNorSystemFontSource findMatchingFont(ArrayList arrayList, boolean z) {
        for (L4.l_2 function1 : (List<L4.l_2>) l_2.V(new L4.l_2[]{new MultiFunction(17), new MultiFunction(15), new MultiFunction(16)})) {
            for (Object next : arrayList) {
                ConfigFamily configFamily = (ConfigFamily) next;
                Object langs = configFamily.langs;
                if (((Collection) langs).isEmpty()) {
                    continue;
                }
                Iterator it2 = ((Iterable) langs).iterator();
                while (it2.hasNext()) {
                    if (((Boolean) function1.g(it2.next())).booleanValue()) {
                        ElviNorSystemFontSource found;
                        // Bold matching keeps upright fonts with weight at least 600 and no wght
                        // axis, and tries them in the order given by i(11). Otherwise
                        // findFontInFamily applies its regular-weight rules.
                        if (z) {
                            ArrayList boldFonts = new ArrayList();
                            for (Object obj2 : configFamily.fonts) {
                                ConfigFont configFont = (ConfigFont) obj2;
                                if (!configFont.italic && configFont.wghtAxisValue == null && configFont.weight >= 600) {
                                    boldFonts.add(obj2);
                                }
                            }
                            found = null;
                            Iterator it3 = k_2.C0(boldFonts, new i(11)).iterator();
                            while (it3.hasNext()) {
                                found = findFontFile((ConfigFont) it3.next());
                                if (found != null) {
                                    break;
                                }
                            }
                        } else {
                            found = findFontInFamily(configFamily);
                        }
                        if (found != null) {
                            return found;
                        }
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * i and i2 bound the weight inclusively. Any throwable from SystemFonts.getAvailableFonts
     * leads to null rather than an exception.
     */
    public static ElviNorSystemFontSource findSystemFont(int i, int i2) {
        Object b;
        try {
            b = SystemFonts.getAvailableFonts();
        } catch (Throwable th) {
            b = x4.a_2.b(th);
        }
        if (b instanceof kotlin.Result.Failure) {
            b = null;
        }
        Set set = (Set) b;
        if (set == null) {
            return null;
        }
        // A Simplified Chinese font wins; a Chinese font without a script tag is the fallback.
        ElviNorSystemFontSource simplifiedSource = null;
        ElviNorSystemFontSource untaggedSource = null;
        for (Font font : (Set<Font>) set) {
            File file = font.getFile();
            // Skips fonts without a readable, non-empty regular file.
            if (file == null || !file.isFile() || !file.canRead() || file.length() <= 0) {
                continue;
            }
            FontStyle style = font.getStyle();
            j_2.d(style, "getStyle(...)");
            if (style.getSlant() != 0 || style.getWeight() < i || style.getWeight() > i2) {
                continue;
            }
            // For a bold range (lower bound 600 or more), fonts that report variation axes are
            // skipped.
            if (i >= 600) {
                FontVariationAxis[] axes = font.getAxes();
                if (axes != null && axes.length != 0) {
                    continue;
                }
            }
            LocaleList localeList = font.getLocaleList();
            j_2.d(localeList, "getLocaleList(...)");
            int size = localeList.size();
            // Every locale of the font is checked. Only the first Simplified candidate and the
            // first script-less Chinese candidate in set iteration order are kept.
            for (int i3 = 0; i3 < size; i3++) {
                Locale locale = localeList.get(i3);
                if (locale != null && j_2.a(locale.getLanguage(), "zh")) {
                    ElviNorSystemFontSource candidate = new ElviNorSystemFontSource(file, font.getTtcIndex(), false);
                    if (z_2.s0(locale.getScript(), "Hans")) {
                        if (simplifiedSource == null) {
                            simplifiedSource = candidate;
                        }
                    } else {
                        String str = locale.getScript();
                        j_2.d(str, "getScript(...)");
                        if (str.length() == 0 && untaggedSource == null) {
                            untaggedSource = candidate;
                        }
                    }
                }
            }
            // The scan stops after the first font that produced a Simplified candidate.
            if (simplifiedSource != null) {
                break;
            }
        }
        return simplifiedSource != null ? simplifiedSource : untaggedSource;
    }

    public static ElviNorSystemFontSource findFontFile(ConfigFont configFont) {
        // An empty file name is rejected before any disk access.
        if (configFont.fileName.length() == 0) {
            return null;
        }
        String str = configFont.baseDir;
        List baseDirs = com.bumptech.glide.c_2.H(str);
        ArrayList arrayList = new ArrayList();
        // Removes the config's own directory from the fallback list so it is not probed twice,
        // e.g. baseDir "/product/fonts" leaves "/system/fonts" and "/system_ext/fonts".
        for (Object obj : fontDirs) {
            if (!j_2.a((String) obj, str)) {
                arrayList.add(obj);
            }
        }
        // The config's own directory first, then the other font directories.
        for (String dir : (Iterable<String>) k_2.z0(baseDirs, arrayList)) {
            File file = new File(dir, configFont.fileName);
            // The first readable, non-empty regular file wins, and it keeps the config's ttcIndex.
            if (file.isFile() && file.canRead() && file.length() > 0) {
                return new ElviNorSystemFontSource(file, configFont.ttcIndex, false);
            }
        }
        return null;
    }

    static {
        fontConfigFiles = l_2.V(new x4.f_2[]{new x4.f_2("/system/etc/fonts.xml", "/system/fonts"), new x4.f_2("/system/etc/font_fallback.xml", "/system/fonts"), new x4.f_2("/product/etc/fonts_customization.xml", "/product/fonts"), new x4.f_2("/product/etc/fonts.xml", "/product/fonts")});
        fontDirs = l_2.V(new String[]{"/system/fonts", "/product/fonts", "/system_ext/fonts"});
    }
}
