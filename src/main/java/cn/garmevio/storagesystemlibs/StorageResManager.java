/*
 * Resource loader rooted at StorageService.tempDir, so it must be built after onCreate sets that
 * field; init does nothing.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;

import cn.garmevio.resource.ResourceLoader;

public class StorageResManager extends ResourceLoader
{
    public StorageResManager(Context context)
    {
        super(context, StorageService.tempDir);
    }

    @Override
    protected void init(Context context)
    {
        return;
    }
}
