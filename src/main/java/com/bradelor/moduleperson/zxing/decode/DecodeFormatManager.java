/*
 * Groups barcode formats into fixed, read-only sets that can be handed to a decoder: one of
 * one-dimensional label codes and one holding only QR codes.
 */
package com.bradelor.moduleperson.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * <p>文件描述：扫码支持的码制</p>
 */
public final class DecodeFormatManager {

    /**
     * One-dimensional codes used on labels and packaging.
     */
    public static final Set<BarcodeFormat> INDUSTRIAL_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF, BarcodeFormat.CODABAR));

    /**
     * Wrapped as unmodifiable, so a caller trying to add a format gets an
     * UnsupportedOperationException.
     */
    public static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    private DecodeFormatManager() {
    }
}
