package com.vivo.share.provider;

import content.BaseFileProvider;

/**
 * Subclass with no members of its own; all behavior comes from BaseFileProvider.
 */
public class ShareFileProvider extends BaseFileProvider
{
}
