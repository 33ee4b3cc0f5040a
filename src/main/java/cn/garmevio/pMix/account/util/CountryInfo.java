package cn.garmevio.pMix.account.util;

/** A row of the country-code list: names, the letter it is sorted under and its code without "+". */
public class CountryInfo {
    private final String chineseName;
    private final String englishName;
    private final String sortLetter;
    private final String code;

    public CountryInfo(String chineseName, String englishName, String sortLetter, String code) {
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.sortLetter = sortLetter;
        this.code = code;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public String getCode() {
        return code;
    }
}
