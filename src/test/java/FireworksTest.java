/*
 * Drives a running Fireworks sketch from JUnit: each test launches it, pauses its loop, then
 * advances frames one at a time with step and injects mouse presses with click before checking
 * sketch fields and pixels. step redraws and then waits through until for frameCount to rise. stop
 * disposes the sketch and its window after each test.
 */
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;

public class FireworksTest {
	Fireworks s = new Fireworks();

	@Before
	public void start() throws Exception {
		PApplet.runSketch(new String[] { "Fireworks" }, s);
		until(() -> s.frameCount > 2);
		s.noLoop();
		// let a frame already under way finish before frames are stepped one by one
		Thread.sleep(200);
	}

	@After
	public void stop() {
		s.dispose();
		s.frame.dispose();
	}

	void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			// Fails the test after 10000 polls of at least 1 ms each.
			assertTrue("timed out", i < 10000);
			Thread.sleep(1);
		}
	}

	void step(int frames) throws InterruptedException {
		for (int i = 0; i < frames; i++) {
			// The count is taken before redraw so the wait ends only once that new frame has been
			// drawn.
			int f = s.frameCount;
			s.redraw();
			until(() -> s.frameCount > f);
		}
	}

	void click(int button, int x, int y) {
		// The modifier mask comes from the button number, so a right press carries the
		// right-button mask.
		s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0, InputEvent.getMaskForButton(button), x, y, 1, false, button));
	}

	@Test
	public void startsAtImageSizeAndFadesToBlack() throws Exception {
		assertEquals(800, s.width);
		assertEquals(600, s.height);
		assertEquals(6, s.speedy, 0);
		step(60);
		assertTrue(s.red(s.get(400, 300)) < 20);
	}

	@Test
	public void leftClickLaunchesRocketOtherButtonsDoNot() throws Exception {
		click(MouseEvent.BUTTON3, 300, 200);
		assertTrue(s.bullets.isEmpty());
		click(MouseEvent.BUTTON1, 300, 200);
		assertEquals(1, s.bullets.size());
		Fireworks.Bullet b = (Fireworks.Bullet) s.bullets.get(0);
		assertEquals(300, b.xpos, 0);
		assertEquals(550, b.ypos, 0);
		assertEquals(200, b.exypos, 0);
		step(10);
		// From 550 to 490 in ten frames is 6 per frame, the speedy value checked above.
		assertEquals(490, b.ypos, 0);
	}

	@Test
	public void rocketBurstsIntoFallingParticlesColouredByImage() throws Exception {
		// Opaque green makes particle colour distinguishable from the black background.
		Arrays.fill(s.target.pixels, 0xFF00FF00);
		click(MouseEvent.BUTTON1, 400, 520);
		// Starting 30 above 550 at 6 per frame, the rocket is expected to last four frames and
		// burst on the fifth.
		step(4);
		assertEquals(1, s.bullets.size());
		step(1);
		assertTrue(s.bullets.isEmpty());
		assertEquals(1000, s.particles.size());
		float vy = 0;
		for (Object o : s.particles) {
			Fireworks.Particle p = (Fireworks.Particle) o;
			assertTrue(PApplet.dist(p.loc.x, p.loc.y, 400, 520) < 5.3f);
			vy += p.vel.y;
		}
		step(10);
		boolean green = false;
		for (int x = 370; x < 430; x++) {
			for (int y = 490; y < 550; y++) {
				int c = s.get(x, y);
				green |= Math.abs(x - 400) > 5 && s.green(c) > 100 && s.red(c) < 50;
			}
		}
		assertTrue("particles take the image's colour", green);
		float fallen = 0;
		for (Object o : s.particles) {
			fallen += ((Fireworks.Particle) o).vel.y;
		}
		// Each particle's y velocity is expected to grow by 0.02 per frame: 1000 particles × 10
		// frames × 0.02 = 200.
		assertEquals(vy + 1000 * 10 * .02f, fallen, .1f);
		// All 1000 particles are expected to last 98 frames after the burst and vanish together on
		// the next.
		step(88);
		assertEquals(1000, s.particles.size());
		step(1);
		assertTrue(s.particles.isEmpty());
	}
}
