/*
 * Enumerates languages, each with a native-script display name, a two-letter code and a flag
 * saying whether a user may pick it. A static map, filled once when the enum loads, indexes every
 * constant by its name except the blank instance entry, so lookups by name never return that
 * entry. getALanguage, called on any constant, normalizes the given text and consults that map,
 * while getSelectableLanguageList builds and caches the list of constants whose flag is true. The
 * leading instance constant carries empty strings and is the result for a null or empty name.
 */
package androidbase.constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LANGUAGE {
    /**
     * Placeholder with empty name and code; it is not selectable and is removed from the lookup
     * map, so it comes back only when getALanguage receives null or an empty string, or when a
     * caller passes it as the default.
     */
    instance("", "", false),
    ab("аҧсуа бызшәа, аҧсшәа", "ab", true),
    aa("Afaraf", "aa", true),
    af("Afrikaans", "af", true),
    ak("Akan", "ak", true),
    sq("Shqip", "sq", true),
    am("አማርኛ", "am", true),
    ar("العربية", "ar", true),
    an("aragonés", "an", true),
    hy("Հայերեն", "hy", true),
    as("\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be", "as", true),
    av("авар мацӀ, магӀарул мацӀ", "av", true),
    ae("avesta", "ae", true),
    ay("aymar aru", "ay", true),
    az("azərbaycan dili", "az", true),
    bm("bamanankan", "bm", true),
    ba("башҡорт теле", "ba", true),
    eu("euskara, euskera", "eu", true),
    be("беларуская мова", "be", true),
    bn("বাংলা", "bn", true),
    bh("भोजपुरी", "bh", true),
    bi("Bislama", "bi", true),
    bs("bosanski jezik", "bs", true),
    br("brezhoneg", "br", true),
    bg("български език", "bg", true),
    my("ဗမာစာ", "my", true),
    ca("català, valencià", "ca", true),
    ch("Chamoru", "ch", true),
    ce("нохчийн мотт", "ce", true),
    ny("chiCheŵa, chinyanja", "ny", true),
    zh("中文(Zhōngwén), 汉语, 漢語", "zh", true),
    cv("чӑваш чӗлхи", "cv", true),
    kw("Kernewek", "kw", true),
    co("corsu, lingua corsa", "co", true),
    cr("ᓀᐦᐃᔭᐍᐏᐣ", "cr", true),
    hr("hrvatski jezik", "hr", true),
    cs("čeština, český jazyk", "cs", true),
    da("dansk", "da", true),
    dv("ދިވެހި", "dv", true),
    nl("Nederlands, Vlaams", "nl", true),
    dz("རྫོང་ཁ", "dz", true),
    en("English", "en", true),
    eo("Esperanto", "eo", true),
    et("eesti, eesti keel", "et", true),
    ee("Eʋegbe", "ee", true),
    fo("føroyskt", "fo", true),
    fj("vosa Vakaviti", "fj", true),
    fi("suomi, suomen kieli", "fi", true),
    fr("français, langue française", "fr", true),
    ff("Fulfulde, Pulaar, Pular", "ff", true),
    gl("Galego", "gl", true),
    ka("ქართული", "ka", true),
    de("Deutsch", "de", true),
    el("ελληνικά", "el", true),
    gn("Avañe'ẽ", "gn", true),
    gu("ગુજરાતી", "gu", true),
    ht("Kreyòl ayisyen", "ht", true),
    ha("(Hausa) هَوُسَ", "ha", true),
    he("עברית", "he", true),
    hz("Otjiherero", "hz", true),
    hi("हिन्दी, हिंदी", "hi", true),
    ho("Hiri Motu", "ho", true),
    hu("magyar", "hu", true),
    ia("Interlingua", "ia", true),
    id("Bahasa Indonesia", "id", true),
    ie("Originally called Occidental; then Interlingue after WWII", "ie", true),
    ga("Gaeilge", "ga", true),
    ig("Asụsụ Igbo", "ig", true),
    ik("Iñupiaq, Iñupiatun", "ik", true),
    io("Ido", "io", true),
    is("Íslenska", "is", true),
    it("Italiano", "it", true),
    iu("ᐃᓄᒃᑎᑐᑦ", "iu", true),
    ja("日本語 (にほんご)", "ja", true),
    jv("ꦧꦱꦗꦮ, Basa Jawa", "jv", true),
    kl("kalaallisut, kalaallit oqaasii", "kl", true),
    kn("ಕನ್ನಡ", "kn", true),
    kr("Kanuri", "kr", true),
    ks("कश्मीरी, كشميري\u200e", "ks", true),
    kk("қазақ тілі", "kk", true),
    km("ខ្មែរ, ខេមរភាសា, ភាសាខ្មែរ", "km", true),
    ki("Gĩkũyũ", "ki", true),
    rw("Ikinyarwanda", "rw", true),
    ky("Кыргызча, Кыргыз тили", "ky", true),
    kv("коми кыв", "kv", true),
    kg("Kikongo", "kg", true),
    ko("한국어", "ko", true),
    ku("Kurdî, كوردی\u200e", "ku", true),
    kj("Kuanyama", "kj", true),
    la("latine, lingua latina", "la", true),
    lb("Lëtzebuergesch", "lb", true),
    lg("Luganda", "lg", true),
    li("Limburgs", "li", true),
    ln("Lingála", "ln", true),
    lo("ພາສາລາວ", "lo", true),
    lt("lietuvių kalba", "lt", true),
    lu("Kiluba", "lu", true),
    lv("Latviešu Valoda", "lv", true),
    gv("Gaelg, Gailck", "gv", true),
    mk("македонски јазик", "mk", true),
    mg("fiteny malagasy", "mg", true),
    ms("Bahasa Melayu, بهاس ملايو\u200e", "ms", true),
    ml("മലയാളം", "ml", true),
    mt("Malti", "mt", true),
    mi("te reo Māori", "mi", true),
    mr("मराठी", "mr", true),
    mh("Kajin M\u0327aje\u013c", "mh", true),
    mn("Монгол хэл", "mn", true),
    na("Dorerin Naoero", "na", true),
    nv("Diné bizaad", "nv", true),
    /**
     * nd and nr share the native name isiNdebele, so a list that shows only native names shows two
     * identical labels; only the code tells them apart.
     */
    nd("isiNdebele", "nd", true),
    ne("नेपाली", "ne", true),
    ng("Owambo", "ng", true),
    nb("Norsk Bokmål", "nb", true),
    nn("Norsk Nynorsk", "nn", true),
    no("Norsk", "no", true),
    ii("\ua188\ua320\ua4bf Nuosuhxop", "ii", true),
    nr("isiNdebele", "nr", true),
    oc("occitan, lenga d'òc", "oc", true),
    oj("ᐊᓂᔑᓈᐯᒧᐎᓐ", "oj", true),
    cu("ѩзыкъ словѣньскъ", "cu", true),
    om("Afaan Oromoo", "om", true),
    or("\u0b13\u0b21\u0b3c\u0b3f\u0b06", "or", true),
    os("ирон æвзаг", "os", true),
    pa("ਪੰਜਾਬੀ", "pa", true),
    pi("पाऴि", "pi", true),
    fa("فارسی", "fa", true),
    pl("Język Polski, Polszczyzna", "pl", true),
    ps("پښتو", "ps", true),
    pt("Português", "pt", true),
    qu("Runa Simi, Kichwa", "qu", true),
    rm("Rumantsch Grischun", "rm", true),
    rn("Ikirundi", "rn", true),
    ro("Română", "ro", true),
    ru("Русский", "ru", true),
    sa("संस्कृतम्", "sa", true),
    sc("sardu", "sc", true),
    sd("सिन्धी, سنڌي، سندھی\u200e", "sd", true),
    se("Davvisámegiella", "se", true),
    sm("gagana fa'a Samoa", "sm", true),
    sg("yângâ tî sängö", "sg", true),
    sr("српски језик", "sr", true),
    gd("Gàidhlig", "gd", true),
    sn("chiShona", "sn", true),
    si("සිංහල", "si", true),
    sk("Slovenčina, Slovenský Jazyk", "sk", true),
    sl("Slovenski Jezik, Slovenščina", "sl", true),
    so("Soomaaliga, af Soomaali", "so", true),
    st("Sesotho", "st", true),
    es("Español", "es", true),
    su("Basa Sunda", "su", true),
    sw("Kiswahili", "sw", true),
    ss("SiSwati", "ss", true),
    sv("Svenska", "sv", true),
    ta("தமிழ்", "ta", true),
    te("తెలుగు", "te", true),
    tg("тоҷикӣ, toçikī, تاجیکی\u200e", "tg", true),
    th("ไทย", "th", true),
    ti("ትግርኛ", "ti", true),
    bo("བོད་ཡིག", "bo", true),
    tk("Türkmen, Түркмен", "tk", true),
    tl("Wikang Tagalog", "tl", true),
    tn("Setswana", "tn", true),
    to("Faka Tonga", "to", true),
    tr("Türkçe", "tr", true),
    ts("Xitsonga", "ts", true),
    tt("татар теле, tatar tele", "tt", true),
    tw("Twi", "tw", true),
    ty("Reo Tahiti", "ty", true),
    ug("ئۇيغۇرچە\u200eUyghurche", "ug", true),
    uk("Українська", "uk", true),
    ur("اردو", "ur", true),
    uz("Oʻzbek, Ўзбек, أۇزبېك\u200e", "uz", true),
    ve("Tshivenḓa", "ve", true),
    vi("Tiếng Việt", "vi", true),
    vo("Volapük", "vo", true),
    wa("Walon", "wa", true),
    cy("Cymraeg", "cy", true),
    wo("Wollof", "wo", true),
    fy("Frysk", "fy", true),
    xh("isiXhosa", "xh", true),
    yi("ייִדיש", "yi", true),
    yo("Yorùbá", "yo", true),
    za("Saɯ cueŋƅ, Saw cuengh", "za", true),
    zu("isiZulu", "zu", true);
    /**
     * Keyed by constant name, which for each entry left in it equals its code; it is written only
     * in the static block below, so it does not change after class initialization.
     */
    private static final Map<String, LANGUAGE> map = new HashMap<>();
    /**
     * Built lazily per constant by getSelectableLanguageList and null until the first call on that
     * constant.
     */
    private List<LANGUAGE> selectableLanguageList;
    private String nativeName;
    private String code;
    /**
     * False only for instance; every other constant passes true.
     */
    private boolean selectable;

    static {
        // Java runs this block after all constants are constructed and after map is initialized
        // above, so values() already holds every entry here.
        for (LANGUAGE lang : values()) {
            map.put(lang.name(), lang);
        }

        // Dropping instance means the lookup key "instance" yields the caller's default rather
        // than the placeholder.
        map.remove(LANGUAGE.instance.name());
    }

    private LANGUAGE(String nativeName, String code, boolean selectable) {
        this.nativeName = nativeName;
        this.code = code;
        this.selectable = selectable;
    }

    public String getNativeName() {
        return this.nativeName;
    }

    public String getCode() {
        return this.code;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    /**
     * Returns the same list object on each later call on this constant; because the ArrayList is
     * handed out directly, a caller that adds or removes items changes what later calls return.
     * Calling it on different constants builds separate lists with equal content.
     */
    public List<LANGUAGE> getSelectableLanguageList() {
        if (this.selectableLanguageList != null)
            return this.selectableLanguageList;

        this.selectableLanguageList = new ArrayList<>();

        // values() follows declaration order, so the list runs ab, aa, af and so on rather than
        // alphabetically, and instance is skipped by its false flag.
        for (LANGUAGE lang : LANGUAGE.values()) {
            if (lang.isSelectable()) {
                this.selectableLanguageList.add(lang);
            }
        }

        return this.selectableLanguageList;
    }

    /**
     * Resolves a case-insensitive code, ignoring surrounding spaces; the receiver constant plays
     * no part in the result. Example: " EN " becomes "en" and returns en, while "xx" finds no key
     * and returns defaultVal, which may itself be null.
     */
    public LANGUAGE getALanguage(String name, LANGUAGE defaultVal) {
        // The emptiness test runs before trimming, so null and "" give instance, but "   " trims
        // to "", finds no key and falls through to defaultVal.
        if (name == null || "".equals(name)) {
            return LANGUAGE.instance;
        }

        // Lowercasing lets "FR" match the key fr.
        name = name.toLowerCase().trim();
        LANGUAGE returnLang = map.get(name);

        if (returnLang != null) {
            return returnLang;
        }

        return defaultVal;
    }
}
