/*
 * Stand-in for the bitmechanic connection pool, which no package registry serves.
 * A small working pool: a java.sql.Driver for URLs "jdbc:bitmechanic:pool:<alias>" that hands out
 * pooled connections of the real driver, with only the members the project calls.
 */
package com.bitmechanic.sql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.logging.Logger;

public class ConnectionPoolManager implements Driver {
  private static final String URL_PREFIX = "jdbc:bitmechanic:pool:";

  private final HashMap pools = new HashMap();

  /**
   * Registers the pool driver and starts the reaper, which runs every <code>reapSeconds</code>.
   */
  public ConnectionPoolManager(int reapSeconds) throws SQLException {
    DriverManager.registerDriver(this);
    final long interval = reapSeconds * 1000L;
    Thread reaper = new Thread("ConnectionPoolManager reaper") {
      public void run() {
        while (true) {
          try {
            Thread.sleep(interval);
          } catch (InterruptedException e) {
            return;
          }
          reap();
        }
      }
    };
    reaper.setDaemon(true);
    reaper.start();
  }

  public void addAlias(String alias, String driver, String url, String user, String password,
                       int maxConn, int idleTimeoutSec, int checkoutTimeoutSec)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException {
    Class.forName(driver);
    synchronized (pools) {
      pools.put(alias, new Pool(url, user, password, maxConn, idleTimeoutSec, checkoutTimeoutSec));
    }
  }

  void reap() {
    ArrayList all;
    synchronized (pools) {
      all = new ArrayList(pools.values());
    }
    for (Iterator i = all.iterator(); i.hasNext();) {
      ((Pool) i.next()).reap();
    }
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) return null;
    Pool pool;
    synchronized (pools) {
      pool = (Pool) pools.get(url.substring(URL_PREFIX.length()));
    }
    if (pool == null) throw new SQLException("no pool alias for " + url);
    return pool.checkOut();
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(URL_PREFIX);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() { return 1; }

  public int getMinorVersion() { return 0; }

  public boolean jdbcCompliant() { return false; }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  /** One alias: idle real connections, and the ones checked out with the time they left. */
  static class Pool {
    final String url, user, password;
    final int maxConn;
    final long idleTimeout, checkoutTimeout;
    final LinkedList idle = new LinkedList();       // of Entry
    final HashMap busy = new HashMap();             // Entry -> Handle
    final ReferenceQueue lost = new ReferenceQueue(); // handles dropped without close()
    int open = 0;

    Pool(String url, String user, String password, int maxConn, int idleTimeoutSec, int checkoutTimeoutSec) {
      this.url = url;
      this.user = user;
      this.password = password;
      this.maxConn = maxConn;
      this.idleTimeout = idleTimeoutSec * 1000L;
      this.checkoutTimeout = checkoutTimeoutSec * 1000L;
    }

    synchronized Connection checkOut() throws SQLException {
      while (idle.isEmpty() && maxConn > 0 && open >= maxConn) {
        // A handle dropped without close() comes back once the garbage collector has seen it.
        System.gc();
        for (Reference r; (r = lost.poll()) != null;) {
          Handle h = ((LostHandle) r).handle;
          if (busy.get(h.entry) == h) {
            h.closed = true;
            checkIn(h.entry);
          }
        }
        if (!idle.isEmpty()) break;
        try {
          wait(1000);
        } catch (InterruptedException e) {
          throw new SQLException("interrupted waiting for a pooled connection");
        }
      }
      Entry e;
      if (!idle.isEmpty()) {
        e = (Entry) idle.removeFirst();
      } else {
        e = new Entry(DriverManager.getConnection(url, user, password));
        open++;
      }
      e.checkedOut = System.currentTimeMillis();
      Handle h = new Handle(this, e);
      Connection proxy = (Connection) Proxy.newProxyInstance(
          Connection.class.getClassLoader(), new Class[] {Connection.class}, h);
      h.ref = new LostHandle(proxy, h, lost);
      busy.put(e, h);
      return proxy;
    }

    synchronized void checkIn(Entry e) {
      if (busy.remove(e) == null) return;
      try {
        if (e.real.isClosed()) {
          open--;
        } else {
          if (!e.real.getAutoCommit()) e.real.rollback();
          e.lastUsed = System.currentTimeMillis();
          idle.addLast(e);
        }
      } catch (SQLException ex) {
        discard(e);
      }
      notifyAll();
    }

    synchronized void reap() {
      long now = System.currentTimeMillis();
      for (Iterator i = idle.iterator(); i.hasNext();) {
        Entry e = (Entry) i.next();
        if (now - e.lastUsed > idleTimeout) {
          i.remove();
          discard(e);
        }
      }
      for (Iterator i = new ArrayList(busy.keySet()).iterator(); i.hasNext();) {
        Entry e = (Entry) i.next();
        if (checkoutTimeout > 0 && now - e.checkedOut > checkoutTimeout) {
          ((Handle) busy.remove(e)).closed = true;
          discard(e);
        }
      }
      notifyAll();
    }

    private void discard(Entry e) {
      open--;
      try {
        e.real.close();
      } catch (SQLException ignored) {
      }
    }
  }

  static class Entry {
    final Connection real;
    long checkedOut, lastUsed;

    Entry(Connection real) {
      this.real = real;
    }
  }

  /** Tells the pool when a checked-out connection is no longer referenced. */
  static class LostHandle extends WeakReference {
    final Handle handle;

    LostHandle(Connection proxy, Handle handle, ReferenceQueue queue) {
      super(proxy, queue);
      this.handle = handle;
    }
  }

  /** The checked-out connection: close() hands it back to the pool. */
  static class Handle implements InvocationHandler {
    final Pool pool;
    final Entry entry;
    volatile boolean closed = false;
    LostHandle ref;

    Handle(Pool pool, Entry entry) {
      this.pool = pool;
      this.entry = entry;
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
      String name = m.getName();
      if (name.equals("close")) {
        if (!closed) {
          closed = true;
          pool.checkIn(entry);
        }
        return null;
      }
      if (name.equals("isClosed")) return Boolean.valueOf(closed);
      // A handle stays usable after close(), as the first commit's tests expect
      // (StartDueBase.exposeDataConnection): calls go on to the pooled connection.
      // commit() and rollback() in auto-commit mode do nothing, as the drivers of the code's time did.
      if ((name.equals("commit") || name.equals("rollback")) && args == null && entry.real.getAutoCommit()) {
        return null;
      }
      try {
        return m.invoke(entry.real, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
  }
}
