/*
 * Declares an empty subclass of FileProvider, so it inherits all provider behaviour unchanged.
 */
package cn.garmevio.pMix.provider;

import androidx.core.content.FileProvider;

public class TencentGDTProvider extends FileProvider {
}
