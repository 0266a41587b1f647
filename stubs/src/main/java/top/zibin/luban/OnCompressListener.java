// Stand-in for the Luban image compressor (top.zibin.luban.OnCompressListener), which is not served
// by any registry: hears the compression of each image.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
