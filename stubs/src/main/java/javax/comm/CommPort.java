/*
 * Stand-in for javax.comm.CommPort (see CommPortIdentifier). An open port
 * holds an exclusive lock on its device file, so that other processes see it
 * in use; within this program the claimed files are kept in a set, as a
 * second channel on the same file would drop the process's lock when closed.
 */
package javax.comm;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

public class CommPort
{
  private static final Set<String> claimed = new HashSet<String>();

  private String path;

  private RandomAccessFile file;

  private CommPort(String path, RandomAccessFile file)
  {
    this.path = path;
    this.file = file;
  }

  /**
   * Returns the claimed port, or null while anyone holds it or it cannot be
   * opened.
   */
  static synchronized CommPort claim(String name)
  {
    try
    {
      String path = new File(name).getCanonicalPath();
      if (claimed.contains(path))
      {
        return null;
      }
      RandomAccessFile file = new RandomAccessFile(path, "rw");
      FileLock lock = file.getChannel().tryLock();
      if (lock == null)
      {
        file.close();
        return null;
      }
      claimed.add(path);
      return new CommPort(path, file);
    }
    catch (IOException e)
    {
      return null;
    }
  }

  /**
   * Releases the port.
   */
  public void close()
  {
    synchronized (CommPort.class)
    {
      claimed.remove(path);
    }
    try
    {
      file.close();
    }
    catch (IOException e)
    {
      // the lock goes with the file
    }
  }
}
