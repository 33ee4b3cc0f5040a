/*
 * Variant of the country area-code site whose shouldShowFlag answers true; InputPhoneSite opens
 * this one.
 */
package cn.garmevio.pMix.site;

public class ChooseCountryAreaCodeFlaggedSite extends ChooseCountryAreaCodeSite
{
    @Override
    public boolean shouldShowFlag()
    {
        return true;
    }
}
