package com.vivo.share.provider;

import androidx.core.content.FileProvider;

/**
 * Subclass with no members of its own; all behavior comes from FileProvider.
 */
public class ShareFileProvider extends FileProvider
{
}
