package edu.ui.geography.SOM;

import edu.sc.geography.SOM.SomVisUITest;

/**
 * The jobs of SomVisUITest, run on the SomGraphVisUI window.
 */
public class SomGraphVisUITest extends SomVisUITest {

	protected void startProgram() {
		SomGraphVisUI.main(new String[0]);
	}
}
