package cn.garmevio.materialcenter.router;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.entity.adapter.McProtocolAdapter;

/**
 * Opens an item's jump link; the item's author fields go along for the author screen.
 */
public class RouterHelper {

    public static boolean uJumpIJumpWeJump(Context context, MaterialInfo item) {
        return McRouter.open(context, route(item), itemIntent(item));
    }

    /** The same, with the clicked view's place and the item's thumb for the opening transition. */
    public static boolean uJumpIJumpWeJumpWithOpt(Context context, MaterialInfo item, View view) {
        Intent intent = itemIntent(item);
        if (view != null) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            intent.setSourceBounds(new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight()));
            intent.putExtra("extra_src_image_url", item.getThumbUrl());
        }
        return McRouter.open(context, route(item), intent);
    }

    /** A "mts://goto" link is turned into its route; a route is opened as given. */
    private static String route(MaterialInfo item) {
        String url = item.getJumpUrl();
        return url != null && url.startsWith("mts://goto") ? McProtocolAdapter.convert(url) : url;
    }

    private static Intent itemIntent(MaterialInfo item) {
        Intent intent = new Intent();
        intent.putExtra("extra_author", item.getAuthor());
        intent.putExtra("extra_author_intro", item.getAuthorIntro());
        intent.putExtra("extra_author_avatar_url", item.getAuthorAvatarUrl());
        return intent;
    }
}
