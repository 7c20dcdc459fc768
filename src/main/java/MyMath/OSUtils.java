package MyMath;

public class OSUtils {

	//simple OS-dependent functions
	static public String pathFix(String inp) {
		//some system lib calls need to '\' some '/'
		String out = new String(inp);
        // Only an os.name exactly equal to "Linux" changes backslashes; other Unix-like systems
        // keep the path as given.
        if (System.getProperty("os.name").equals("Linux")) {
    		out = new String (inp.replace('\\', '/'));
    		return (out);
		} else {
            return(out);
		}
	}
	static public String editFile(String inp) {
		//some system lib calls run appropriate program to edit a given file
		String out = new String("notepad.exe " + inp);
        // Returns a command line, not a result; the file name is appended without quoting, so
        // spaces split it.
        if (System.getProperty("os.name").equals("Linux")) {
    		out = new String("kate " + inp);
    		return (out);
		} else {
            return(out);
		}
	}
	static public String runExe(String inp) {
		//builds the command to run a native executable on this OS
		String out = new String(inp);
        if (System.getProperty("os.name").equals("Linux")) {
    		// Linux runs the executable from the working directory; every other system appends
    		// ".exe".
    		out = new String("./" + inp );
		} else {
			out = new String(inp + ".exe");
		}
		return (out);
	}
}
