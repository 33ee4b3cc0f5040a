/*
 * Full-screen viewer whose whole content view is an ImageBroser. It passes the "imgs" URL array
 * and the starting "index" from the launching intent to that view, and closes with a fade
 * transition on back.
 */
package com.elnenor.socialitylib.ImageBrowse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.ui.widget.photoview.ImageBroser;

public class ImageBrowseActivity extends BaseActivityV2
{
	public static final String IMGS_EXTRA = "imgs";
	public static final String INDEX_EXTRA = "index";
	ImageBroser imageBrowser;

	@Override
	public void onPrepare()
	{

	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public void release()
	{

	}

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		imageBrowser = new ImageBroser( this );
		setContentView( imageBrowser );
		Intent intent = getIntent();
		if( intent != null )
		{
			String[] imgs = intent.getStringArrayExtra( IMGS_EXTRA );
			// The index defaults to 0 when the extra is absent. A missing imgs extra reaches
			// showUrls as null.
			int index = intent.getIntExtra( INDEX_EXTRA, 0 );
			imageBrowser.showUrls( imgs, index );
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition( R.anim.anim_alpha_in, R.anim.anim_alpha_out );
	}
}
