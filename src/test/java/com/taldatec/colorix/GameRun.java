/*
 * Drives the game from a text script under Robolectric. run reads the file named by run.input line
 * by line, strips # comments and sends each line's first word to a DeviceHost call: wait, tap,
 * swipe, key, type, shot, stop, launch or lite. After each command it prints the active
 * controller, and it leaves the loop once the game has set an exit status, unless that command was
 * stop. Intents that were started are gathered across relaunches and printed with the exit status
 * in finally, so the report appears even when a command throws.
 */
package com.taldatec.colorix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.taldatec.colorix.host.DeviceHost;
import com.taldatec.colorix.host.DeviceSurfaceView;
import com.taldatec.colorix.menu.MenuTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the Colorix activity under Robolectric, the device's part played by DeviceHost,
 * and feeds it the commands of the file named by -Drun.input (see README). Not part of the tests
 * that `mvn test` runs by default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRun {

	@Test
	public void run() throws Exception {
		String input = System.getProperty("run.input");
		// A value that starts with ${ is an unexpanded property placeholder, so it counts as not
		// given.
		if (input == null || input.isEmpty() || input.startsWith("${")) {
			throw new IllegalArgumentException("name the input file with -Drun.input=FILE");
		}
		File in = new File(input);
		// A relative path that does not exist from the working directory is tried again under the
		// multi-module project directory, or under . when that property is unset.
		if (!in.isAbsolute() && !in.exists()) {
			in = new File(System.getProperty("maven.multiModuleProjectDirectory", "."), input);
		}
		File out = new File(System.getProperty("run.output", "target/run"));
		out.mkdirs();
		List<Intent> started = new ArrayList<>();
		DeviceHost host = DeviceHost.launch(Colorix.class);
		int shots = 0;
		try {
			for (String raw : Files.readAllLines(in.toPath())) {
				// Everything from # to the end of the line is dropped, so a line holding only a
				// comment becomes empty and is skipped.
				String line = raw.replaceAll("#.*", "").trim();
				if (line.isEmpty()) continue;
				String[] w = line.split("\\s+");
				switch (w[0]) {
				case "wait":
					host.waitMs(Long.parseLong(w[1]));
					break;
				case "tap":
					host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "swipe":
					host.swipe(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
							Integer.parseInt(w[3]), Integer.parseInt(w[4]));
					break;
				case "key":
					// The key name gets KEYCODE_ in front of it, so a script writes key BACK or
					// key DPAD_LEFT.
					host.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
					break;
				case "type":
					// substring(4) takes everything after the word type, so spaces inside the text
					// are kept.
					if (!host.type(line.substring(4).trim())) System.out.println("  (no text field shows)");
					break;
				case "shot":
					// Files are numbered from 01 in the order the shots are taken, with the shot's
					// name as suffix; for example, a third shot named menu is saved as
					// 03-menu.png.
					File file = new File(out, String.format("%02d-%s.png", ++shots, w[1]));
					Bitmap shot = host.screenshot();
					try (OutputStream o = new FileOutputStream(file)) {
						shot.compress(Bitmap.CompressFormat.PNG, 100, o);
					}
					System.out.println("  saved " + file);
					break;
				case "stop":
					// The intents are collected before the host is stopped or closed, so they
					// still appear in the final report.
					started.addAll(host.startedActivities());
					host.stop();
					break;
				case "launch":
					started.addAll(host.startedActivities());
					host.close();
					// Only the word MenuTemplate selects that activity; any other argument, or
					// none, launches Colorix.
					host = DeviceHost.launch(w.length > 1 && w[1].equals("MenuTemplate") ? MenuTemplate.class : Colorix.class);
					break;
				case "lite":
					if (host.view.getActiveController() instanceof ColorixController) {
						((ColorixController) host.view.getActiveController()).liteVersionForceFinish();
					} else {
						System.out.println("  (lite needs a game in play)");
					}
					break;
				default:
					System.out.println("  unknown command: " + w[0]);
				}
				Object active = host.view.getActiveController();
				System.out.println(line + "  ->  " + (active == null ? "none" : active.getClass().getName())
						+ (DeviceHost.exitStatus != null ? "  (the game asked to exit)" : ""));
				// Once an exit status is set, the remaining commands are skipped. After stop this
				// check is passed over, so the script can go on, for example with launch.
				if (DeviceHost.exitStatus != null && !"stop".equals(w[0])) break;
			}
		} finally {
			// The status is taken before close, so the report shows the status that the script
			// ended with.
			Integer status = DeviceHost.exitStatus;
			started.addAll(host.startedActivities());
			host.close();
			for (Intent intent : started) {
				System.out.println("started activity: action " + intent.getAction() + ", data " + intent.getData());
			}
			System.out.println(status == null ? "the game did not ask to exit"
					: "the game asked to exit with status " + status);
		}
	}
}
