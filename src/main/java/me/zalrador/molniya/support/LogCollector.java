/*
 * Packs a support bundle: saveLogs writes a dated zip in the app's cache directory with one text
 * entry, log.txt, which starts with the caller's text and goes on with the device log. The log is
 * read from a logcat process line by line into a RingBuffer, so only the newest 1000 lines reach
 * the zip, in the order they were read. The archive is complete only once the writer chain is
 * closed, which also closes the file. If the file cannot be opened or written, saveLogs returns
 * null instead of the file.
 */
package me.zalrador.molniya.support;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.zalrador.molniya.Logger;

public class LogCollector {

  private static final String TAG = LogCollector.class.getSimpleName();

  /**
   * Prefers the external cache directory and falls back to the internal one; returns null only
   * when neither is available.
   */
  public File saveLogs(Context context, String additionalInfo) {
    File exportDir = context.getExternalCacheDir();
    if (exportDir == null) {
      exportDir = context.getCacheDir();
      if (exportDir == null) {
        return null;
      }
    }
    exportDir.mkdirs();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String dateString = dateFormat.format(new Date());
    // The name holds only the day, so a second call on the same day opens the same file and
    // overwrites it.
    File zipFile = new File(exportDir, "support-" + dateString + ".zip");
    FileOutputStream fos;
    try {
      fos = new FileOutputStream(zipFile);
    } catch (FileNotFoundException e) {
      Logger.logException(TAG, "Can't collect logs", e);
      return null;
    }
    ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
    // The writer wraps the zip stream, so text goes into whichever entry is open; the entry must
    // be opened before anything is written.
    Writer writer = new OutputStreamWriter(zos);
    try {
      try {
        zos.putNextEntry(new ZipEntry("log.txt"));
        writer.append(additionalInfo).append("\n\n");
        writeLogcat(writer);
      } finally {
        // Closing the writer flushes it and closes the zip stream, which writes the archive's
        // central directory and closes the file; without this the zip would be unreadable.
        writer.close();
      }
    } catch (IOException e) {
      Logger.logException(TAG, "Can't collect logs", e);
      return null;
    }

    return zipFile;
  }

  private static void writeLogcat(Writer writer) throws IOException {
    // -d dumps the current log and exits instead of following it, so readLine eventually returns
    // null; *:D keeps messages of debug priority and above from every tag.
    Process process = Runtime.getRuntime().exec("logcat -d *:D");
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
    String newLine = System.getProperty("line.separator");

    // Holds at most the newest 1000 lines, dropping older ones as new ones arrive, so a long log
    // costs bounded memory.
    RingBuffer lines = new RingBuffer(1000);
    try {
      String line;
      do {
        line = bufferedReader.readLine();
        if (line != null) {
          lines.add(line);
        }
      } while (line != null);

    } finally {
      bufferedReader.close();
    }
    for (String line : lines) {
      writer.append(line);
      writer.append(newLine);
    }
  }

  /**
   * Fixed-size buffer that keeps only the most recently added lines.
   */
  private static class RingBuffer implements Iterable<String> {
    private final String[] items;
    private int head, tail;

    public RingBuffer(int size) {
      // One extra slot always stays empty so that head == tail means empty; with size 2 there are
      // 3 slots and at most 2 items.
      items = new String[size + 1];
    }

    /**
     * Writes at tail and advances it with wrap-around; if tail catches up with head the buffer was
     * full, so head moves on and the oldest item is dropped. With 3 slots, adding a, b, c puts c
     * in slot 2, wraps tail to 0 and moves head to 1, so b and c remain.
     */
    public void add(String item) {
      items[tail] = item;
      if (++tail == items.length) {
        tail = 0;
      }
      if (head == tail) {
        ++head;
        if (head == items.length) {
          head = 0;
        }
      }
    }

    @Override
    public Iterator<String> iterator() {
      return new Iterator() {

        // Starts one before head because hasNext advances first; when head is 0 this is -1 and the
        // first hasNext moves it to 0.
        private int index = head - 1;

        @Override
        public Object next() {
          return current();
        }

        @Override
        public boolean hasNext() {
          // The cursor moves here, not in next, so next returns the slot this call moved to and
          // each next must follow a hasNext, as a for-each loop does. Iteration stops on reaching
          // tail, so an empty buffer (head == tail) yields nothing.
          ++index;
          if (index == items.length) {
            index = 0;
          }
          return index != tail;
        }

        public String current() {
          return items[index];
        }

        @Override
        public void remove() {
        }
      };
    }

  }
}
