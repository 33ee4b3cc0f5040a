package view;

import android.content.Context;
import android.util.AttributeSet;

import com.elnenor.datingwalletlib.integration.IrecyclerView.IntegrationLoadMoreView;

/** The points lists' load-more footer: the same view as the wallet's. */
public class IntegrationFooterView extends IntegrationLoadMoreView {
    public IntegrationFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
