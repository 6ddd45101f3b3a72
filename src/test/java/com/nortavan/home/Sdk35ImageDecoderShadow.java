package com.nortavan.home;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Robolectric's ImageDecoder shadow can't decode from a file descriptor (SDK 35's form of nCreate
 * isn't shadowed at all), so ImageView.setImageURI of a file would get no decoder; this decodes
 * the descriptor's stream instead, as ImageDecoder itself does when it can't seek.
 */
@Implements(ImageDecoder.class)
public class Sdk35ImageDecoderShadow extends ShadowImageDecoder {
    /**
     * Applies only on SDK 35 and above, where nCreate takes this form.
     */
    @Implementation(minSdk = 35)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        // The file length goes unused; the stream form reads through a 16 * 1024 = 16384-byte
        // buffer.
        return nCreate(new java.io.FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}
