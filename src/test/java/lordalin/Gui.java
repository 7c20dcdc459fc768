package lordalin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/** Drives the program's windows from the tests as a user would, leaving out file dialogs. */
class Gui {

    interface Action { void run() throws Exception; }

    static final int LEFT = InputEvent.BUTTON1_MASK, RIGHT = InputEvent.BUTTON3_MASK;

    static void edt(Action a) throws Exception {
        // An exception thrown on the event thread is carried back and rethrown to the test.
        Exception[] err = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.run();
            } catch (Exception e) {
                err[0] = e;
            }
        });
        if (err[0] != null) throw err[0];
    }

    /** The main window with cube f open, as File > Open leaves it once the file is chosen. */
    static SRFrame open(File f) throws Exception {
        // The array carries the frame out of the lambda.
        SRFrame[] frame = new SRFrame[1];
        edt(() -> {
            frame[0] = new SRFrame();
            frame[0].setVisible(true);
            // As File > Open does, the directory goes in with a trailing separator and only the
            // name goes to openCube.
            frame[0].hsPathName = f.getParent() + File.separator;
            frame[0].openCube(f.getName());
        });
        return frame[0];
    }

    /** Select Region on, then a box dragged over rows and columns 2..8 of the image. */
    static void selectRegion(SRFrame f) throws Exception {
        edt(() -> find(f, javax.swing.JCheckBox.class, "Select Region").doClick());
        drag(f.lblImage, 2, 2, 9, 9);
    }

    /** Every component under root of the given type whose text is text (any text when null). */
    static <T extends Component> List<T> all(Container root, Class<T> type, String text) {
        // invokeAndWait throws when called from the event thread, so the walk runs directly only
        // when already there.
        if (!SwingUtilities.isEventDispatchThread()) {
            List<List<T>> onEdt = new ArrayList<>();
            try {
                edt(() -> onEdt.add(all(root, type, text)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return onEdt.get(0);
        }
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            // Only buttons and labels have text here, so other types match only when text is null.
            String t = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                    : c instanceof JLabel ? ((JLabel) c).getText() : null;
            if (type.isInstance(c) && (text == null || text.equals(t))) found.add(type.cast(c));
            // Matched containers are searched too, depth first, so find returns the first match in
            // that order.
            if (c instanceof Container) found.addAll(all((Container) c, type, text));
        }
        return found;
    }

    static <T extends Component> T find(Container root, Class<T> type, String text) {
        // Throws IndexOutOfBoundsException when nothing matches.
        return all(root, type, text).get(0);
    }

    /** The text of the last label under root whose text starts with prefix. */
    static String label(Container root, String prefix) {
        String text = null;
        for (JLabel l : all(root, JLabel.class, null)) {
            // A later match replaces an earlier one.
            if (l.getText() != null && l.getText().startsWith(prefix)) text = l.getText();
        }
        return text;
    }

    /** A menu item by its text, anywhere in the menus of m. */
    static JMenuItem item(MenuElement m, String text) {
        for (MenuElement e : m.getSubElements()) {
            if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
            JMenuItem i = item(e, text);
            if (i != null) return i;
        }
        return null;
    }

    static void menu(SRFrame f, String text) throws Exception {
        edt(() -> item(f.getJMenuBar(), text).doClick());
    }

    static void mouse(Component c, int id, int x, int y, int button) throws Exception {
        // One click and no popup trigger. RIGHT gives BUTTON3; any other mask gives BUTTON1.
        edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), button, x, y, 1, false,
                button == RIGHT ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
    }

    static void click(Component c) throws Exception {
        // (2, 2) lies inside any component that is shown.
        mouse(c, MouseEvent.MOUSE_CLICKED, 2, 2, LEFT);
    }

    /** A drag with the left button from (x1, y1) to (x2, y2). */
    static void drag(Component c, int x1, int y1, int x2, int y2) throws Exception {
        mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1, LEFT);
        mouse(c, MouseEvent.MOUSE_DRAGGED, x2, y2, LEFT);
        mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2, LEFT);
    }

    /** The showing window of the given type, once it appears. */
    static <T extends Window> T window(Class<T> type) throws InterruptedException {
        // Polls 200 times at 50 ms, ten seconds in all.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // isShowing skips windows disposed or hidden by an earlier step.
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Runs a step that opens a modal dialog on its own thread, so the test can work the dialog. */
    static Thread modal(Action a) {
        Thread t = new Thread(() -> {
            try {
                a.run();
            } catch (Exception e) {
                // Thrown on the new thread, this ends only that thread; the test sees it through
                // join and isAlive.
                throw new RuntimeException(e);
            }
        });
        t.start();
        return t;
    }
}
