/*
 * Downloads 64 numbered quote background images on a pool of six worker threads and stores each
 * under the public Pictures directory in QuoteApp/quotes. run queues one task per number from 1 to
 * 64, and each task calls getImageFromURLToFile. That method skips a file that is already present,
 * and otherwise reads the whole response into memory before writing it. All tasks update the same
 * counter, which is logged after each attempt.
 */
package com.bravatix.sv.appbase.QuotesImageDownload;

import android.os.Environment;

import androidbase.log.LOG;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QuotesImageDownloadThread extends Thread {

    int imageDownloadedCount = 0;

    @Override
    public void run() {
        super.run();
        final ExecutorService executorService = Executors.newFixedThreadPool(6); // number of parallel downloads
        // Numbers run from 1 to 64, zero-padded to two digits in the URL: 7 becomes .../07.png and
        // 12 becomes .../12.png.
        for (int i = 1; i < 65; i++) {
            // Copied into a final local so the anonymous Runnable can capture it.
            final int tmp = i;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (tmp > 9) {
                        getImageFromURLToFile("https://files.quotes-host.example/public/lockscreen-bg/" + tmp + ".png", tmp);
                    } else {
                        getImageFromURLToFile("https://files.quotes-host.example/public/lockscreen-bg/0" + tmp + ".png", tmp);
                    }
                }
            });
        }
    }

    public void getImageFromURLToFile(String fileUrl, int quoteId) {
        try {
            File quoteRootDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "/QuoteApp/quotes");
            String imageName = "";

            // Same two-digit padding as the URL, so quote 7 is saved as quote_image07, with no
            // file extension.
            if (quoteId < 10) {
                imageName = "quote_image0" + quoteId;
            } else {
                imageName = "quote_image" + quoteId;
            }

            File mFile = null;

            // If the directory is missing and mkdirs fails, mFile stays null, so the exists call
            // below throws a NullPointerException, which the generic Exception handler logs.
            if (quoteRootDir.exists()) {
                mFile = new File(quoteRootDir, imageName);
            } else if (quoteRootDir.mkdirs()) {
                mFile = new File(quoteRootDir, imageName);
            }

            // An existing file counts as downloaded without any network request, so a rerun only
            // fetches the images still missing.
            if (!mFile.exists()) {
                LOG.d("quote image file created");
                URL url = new URL(fileUrl);
                byte[] data; // downloaded image bytes
                InputStream inputStream = new BufferedInputStream(url.openStream());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int number;
                while (-1 != (number = inputStream.read(buffer))) {
                    byteArrayOutputStream.write(buffer, 0, number);
                }
                byteArrayOutputStream.close();
                inputStream.close();
                data = byteArrayOutputStream.toByteArray();
                LOG.d("quote response length : " + data.length);
                if (mFile != null) {
                    FileOutputStream fileOutputStream = new FileOutputStream(mFile);
                    fileOutputStream.write(data);
                    fileOutputStream.close();
                    // Counted only after the write completes; a failed download or write leaves
                    // the count unchanged.
                    imageDownloadedCount++;
                }
            }else {
                LOG.d("quote image file already exists");
                imageDownloadedCount++;
            }
        } catch (MalformedURLException e) {
            LOG.e(e);
        } catch (IOException e) {
            LOG.e(e);
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            LOG.d("quote image downloadedCount : " + imageDownloadedCount);
        }
    }

}
