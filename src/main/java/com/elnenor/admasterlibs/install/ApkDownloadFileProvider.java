/*
 * Adds nothing to FileProvider; it only gives the library its own provider class.
 */
package com.elnenor.admasterlibs.install;

import androidx.core.content.FileProvider;

public class ApkDownloadFileProvider extends FileProvider
{
}
