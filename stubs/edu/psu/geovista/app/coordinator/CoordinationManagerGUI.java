/* Stand-in for GeoVISTA's edu.psu.geovista.app.coordinator.CoordinationManagerGUI (not served by
 * any registry): a small replacement written from this project's callers. */
package edu.psu.geovista.app.coordinator;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Links beans with each other: every bean that fires an event (public addXListener(T) with a
 * matching removeXListener(T)) gets every other bean that is a T as a listener. Listener types of
 * AWT, Swing and java.beans are left alone.
 */
public class CoordinationManagerGUI {

	private Vector beans = new Vector();

	public CoordinationManagerGUI() {
	}

	public void addBean(Object bean) {
		if (bean == null || indexOf(bean) >= 0)
			return;
		for (int i = 0; i < beans.size(); i++) {
			Object other = beans.elementAt(i);
			link(other, bean, "add");
			link(bean, other, "add");
		}
		beans.addElement(bean);
	}

	public void removeBean(Object bean) {
		int idx = bean == null ? -1 : indexOf(bean);
		if (idx < 0)
			return;
		beans.removeElementAt(idx);
		for (int i = 0; i < beans.size(); i++) {
			Object other = beans.elementAt(i);
			link(other, bean, "remove");
			link(bean, other, "remove");
		}
	}

	private int indexOf(Object bean) {
		for (int i = 0; i < beans.size(); i++)
			if (beans.elementAt(i) == bean)
				return i;
		return -1;
	}

	/**
	 * Calls source's prefix+XListener(T) for every firing method of source whose T the listener
	 * implements.
	 */
	private void link(Object source, Object listener, String prefix) {
		if (source == listener)
			return;
		Method[] methods = source.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			String name = m.getName();
			if (!name.startsWith("add") || !name.endsWith("Listener") || m.getParameterTypes().length != 1)
				continue;
			Class type = m.getParameterTypes()[0];
			String x = name.substring(3, name.length() - "Listener".length());
			if (!type.isInterface() || x.length() == 0 || type.getSimpleName().indexOf(x) < 0)
				continue;
			String pkg = type.getName();
			if (pkg.startsWith("java.awt.event.") || pkg.startsWith("javax.swing.event.")
					|| pkg.startsWith("java.beans."))
				continue;
			Method remove;
			try {
				remove = source.getClass().getMethod("remove" + name.substring(3), new Class[] { type });
			} catch (NoSuchMethodException e) {
				continue;
			}
			if (!type.isInstance(listener))
				continue;
			try {
				if (prefix.equals("add"))
					m.invoke(source, new Object[] { listener });
				else
					remove.invoke(source, new Object[] { listener });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
