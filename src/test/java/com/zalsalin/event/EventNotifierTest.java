/*
 * Checks that EventNotifier and ConstrainedEventNotifier deliver fired events to the listeners
 * registered at that moment. Each listener made by listener records its name and the closure into
 * the shared heard list, adding "@edt" when it runs on the Swing event dispatch thread. Notifiers
 * built with false deliver on the firing thread, so heard can be checked at once. The default
 * notifier delivers on the Swing event loop, so those tests first wait for that loop.
 */
package com.zalsalin.event;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventNotifierTest
{
  private static final EventType TYPE = new DefaultEventType();

  private static final EventType OTHER_TYPE = new DefaultEventType();

  private final List<String> heard = new ArrayList<String>();

  private DolbyEventListener listener(final String name)
  {
    return new DolbyEventListener()
    {
      public void eventGenerated(EventType event, Object closure, Object source)
      {
        heard.add(name + ":" + closure + (SwingUtilities.isEventDispatchThread() ? "@edt" : ""));
      }
    };
  }

  @Test
  public void deliversToEveryListenerAsTheyComeAndGo()
  {
    EventNotifier notifier = new EventNotifier(false);
    // Fired before any listener is added, so "0" never shows in heard; the same holds for "none"
    // at the end.
    notifier.fireEventChanged(TYPE, "0", this);
    DolbyEventListener a = listener("a");
    DolbyEventListener b = listener("b");
    DolbyEventListener c = listener("c");
    notifier.addListener(a);
    notifier.fireEventChanged(TYPE, "1", this);
    notifier.addListener(b);
    notifier.addListener(c);
    assertEquals(3, notifier.getListenerCount());
    notifier.fireEventChanged(TYPE, "3", this);
    notifier.removeListener(a);
    notifier.removeListener(c);
    assertEquals(1, notifier.getListenerCount());
    notifier.fireEventChanged(TYPE, "1b", this);
    notifier.removeListener(b);
    assertEquals(0, notifier.getListenerCount());
    notifier.fireEventChanged(TYPE, "none", this);
    // Listeners hear each event in the order they were added, as with a, b and c for "3".
    assertEquals("[a:1, a:3, b:3, c:3, b:1b]", heard.toString());
  }

  @Test
  public void deliversOnTheSwingEventLoopByDefault() throws Exception
  {
    EventNotifier notifier = new EventNotifier();
    notifier.addListener(listener("a"));
    notifier.fireEventChanged(TYPE, "1", this);
    notifier.addListener(listener("b"));
    notifier.fireEventChanged(TYPE, "2", this);
    // invokeAndWait on an empty task returns only after the deliveries queued before it have run,
    // since the event queue runs its tasks in order.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
      }
    });
    assertEquals("[a:1@edt, a:2@edt, b:2@edt]", heard.toString());
  }

  @Test
  public void removingOneListenerLeavesTheOthersListening()
  {
    final EventNotifier notifier = new EventNotifier(false);
    notifier.addListener(listener("a"));
    // A listener that was never added matches none of the registered ones, so removing it changes
    // nothing and a still hears "1".
    notifier.removeListener(listener("never added"));
    notifier.fireEventChanged(TYPE, "1", this);
    notifier.addListener(new DolbyEventListener()
    {
      public void eventGenerated(EventType event, Object closure, Object source)
      {
        heard.add("self:" + closure);
        // Removing itself during a delivery still lets c hear "2" from the same fire; only "3"
        // misses it.
        notifier.removeListener(this);
      }
    });
    notifier.addListener(listener("c"));
    notifier.fireEventChanged(TYPE, "2", this);
    notifier.fireEventChanged(TYPE, "3", this);
    assertEquals("[a:1, a:2, self:2, c:2, a:3, c:3]", heard.toString());
  }

  @Test
  public void swingLoopDeliversToTheListenersPresentWhenFired() throws Exception
  {
    final EventNotifier notifier = new EventNotifier();
    final DolbyEventListener b = listener("b");
    notifier.addListener(listener("a"));
    notifier.addListener(b);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // b is removed and c added just after this fire, yet the expected list has b hearing "1"
        // and c not, so a fire uses the listeners present when it is called.
        notifier.fireEventChanged(TYPE, "1", this);
        notifier.removeListener(b);
        notifier.addListener(listener("c"));
      }
    });
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
      }
    });
    assertEquals("[a:1@edt, b:1@edt]", heard.toString());
  }

  @Test
  public void constrainedNotifierDeliversOnlyToListenersOfTheEventType()
  {
    ConstrainedEventNotifier notifier = new ConstrainedEventNotifier(false);
    DolbyEventListener a = listener("a");
    notifier.addListener(a, TYPE);
    notifier.addListener(listener("b"), TYPE);
    notifier.addListener(listener("other"), OTHER_TYPE);
    assertEquals(2, notifier.getListenerCount(TYPE));
    notifier.fireEventChanged(TYPE, "1", this);
    notifier.removeListener(a, TYPE);
    notifier.fireEventChanged(TYPE, "2", this);
    notifier.fireEventChanged(OTHER_TYPE, "3", this);
    // A new DefaultEventType is a type no listener was added for, so its count is 0.
    assertEquals(0, notifier.getListenerCount(new DefaultEventType()));
    // Removing "a:1" from wherever it sits leaves its order relative to "b:1" unchecked; only the
    // remaining order is asserted.
    assertTrue(heard.remove("a:1"));
    assertEquals("[b:1, b:2, other:3]", heard.toString());
  }
}
