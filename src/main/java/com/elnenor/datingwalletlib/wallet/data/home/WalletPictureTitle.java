/*
 * Holds the header text that precedes the recommendation pictures; WalletPictureTitleBindView
 * shows it.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

public class WalletPictureTitle
{
    private String pictureTitle;
    public WalletPictureTitle(String pictureTitle)
    {
        this.pictureTitle = pictureTitle;
    }

    public String getPictureTitle()
    {
        return pictureTitle;
    }

    public void setPictureTitle(String pictureTitle)
    {
        this.pictureTitle = pictureTitle;
    }
}
