/*
 * Set-password site whose isPasswordRequired answers false; InputPhoneSite opens this one.
 */
package cn.garmevio.pMix.site;

/**
 * 密码为选填site
 */

public class SetPasswordOptionalSite extends SetPasswordSite
{
    @Override
    public boolean isPasswordRequired()
    {
        return false;
    }
}
