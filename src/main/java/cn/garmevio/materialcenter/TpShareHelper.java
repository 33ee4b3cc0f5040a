/*
 * Passes a share-to-unlock request for one material straight to the MaterialUnlockProvider stored
 * in the shared configuration.
 */
package cn.garmevio.materialcenter;

import android.content.Context;

/**分享解锁，交由宿主应用实现的MaterialUnlockProvider处理*/
public final class TpShareHelper {

    public static void share(Context context, String id, String thumbUrl, String name, MaterialUnlockProvider.SocialNetwork socialNetwork ) {
        MaterialCenterConfiguration configuration = MaterialCenterConfiguration.getInstance();
        MaterialUnlockProvider provider = configuration.getMaterialUnlockProvider();
        // Throws when build was never given a provider, so share works only after configuration.
        if (provider == null) {
            throw new NullPointerException("u should implement MaterialUnlockProvider interface when configure Material Center");
        }
        provider.unlockMaterial(context, id, thumbUrl, name, socialNetwork);
    }
}
