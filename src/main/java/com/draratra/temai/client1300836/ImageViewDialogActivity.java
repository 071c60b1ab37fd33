package com.draratra.temai.client1300836;

/**
 * The picture viewer in a dialog (its theme is set in the manifest).
 */
public class ImageViewDialogActivity extends ImageViewerActivity {
}
