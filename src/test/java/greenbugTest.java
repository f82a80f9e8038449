/*
 * Tests drive a greenbug sketch by advancing it frame by frame, calling its mouse and key handlers
 * directly and checking its fields: mode, score, time, bugs and player. The helpers share the
 * single sketch field, so each test calls start() before anything else.
 */
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import processing.core.PApplet;

// Runs the real sketch in its window; setup() ends with noLoop(), so each frame is one redraw().
public class greenbugTest {

	/**
	 * A wait loop whose frameCount never advances fails the test after 20 seconds instead of
	 * hanging it.
	 */
	@Rule public Timeout timeout=Timeout.seconds(20);

	greenbug sketch;

	void start() throws InterruptedException {
		sketch=new greenbug(){
			public void setup(){
				super.setup();
				noLoop();
			}
		};
		// The loop below waits for the first frame, so fields built in setup() are filled before
		// any assertion reads them.
		PApplet.runSketch(new String[] { "--bgcolor=#D4D0C8", "greenbug" },sketch);
		while (sketch.frameCount<1) Thread.sleep(10);
	}

	void frames(int n) throws InterruptedException {
		for (int i=0;i<n;i++){
			// The target is taken before redraw(), so the wait ends only once that requested frame
			// has drawn.
			int done=sketch.frameCount+1;
			sketch.redraw();
			while (sketch.frameCount<done) Thread.sleep(1);
		}
	}

	void click() throws InterruptedException {
		// The handler runs on the test thread, and the following frame lets draw() act on what it
		// changed.
		sketch.mousePressed();
		frames(1);
	}

	void press(char k){
		// The key handlers take no argument and read the key field, so it is set first.
		sketch.key=k;
		sketch.keyPressed();
	}

	void release(char k){
		sketch.key=k;
		sketch.keyReleased();
	}

	@Test
	public void startShowsTheTitleScreen() throws Exception {
		start();
		assertEquals(sketch.PRE,sketch.mode);
		assertEquals(48,sketch.g.textFont.getSize());
		assertEquals(500,sketch.width);
		assertEquals(500,sketch.height);
		assertEquals(15,sketch.grasses.size());
		assertEquals(250,sketch.player.x,0);
		assertEquals(250,sketch.player.y,0);
	}

	@Test
	public void clickStartsARound() throws Exception {
		start();
		assertEquals(0,sketch.bugs.size());
		click();
		assertEquals(sketch.DURING,sketch.mode);
		assertEquals(0,sketch.score);
		assertEquals(60,sketch.time);
		assertEquals(3,sketch.bugs.size());
		// A bug that has flapped both wings goes on flapping at random.
		greenbug.guy b=sketch.new guy(40f,0,50,50);
		b.flapleft();
		b.flapright();
		// With its turning speed zeroed, the angle can only change through the bug's own flapping
		// over the 200 frames.
		b.anglespeed=0;
		sketch.bugs.add(b);
		float angle=b.angle;
		frames(200);
		assertTrue(b.angle!=angle);
	}

	// A held key repeats keyPressed() without keyReleased(); only the first one flaps.
	void flapsOnce(char k,float turn){
		greenbug.guy p=sketch.player;
		p.xspeed=p.yspeed=0;
		press(k);
		float pushed=p.yspeed;
		assertTrue(pushed<0);
		assertEquals(turn,p.anglespeed,0);
		press(k);
		assertEquals(pushed,p.yspeed,0);
		release(k);
		press(k);
		// A press after a release flaps again, pushing yspeed further below the first push.
		assertTrue(p.yspeed<pushed);
		release(k);
	}

	@Test
	public void aAndDFlapTheWings() throws Exception {
		start();
		flapsOnce('a',0.3f);
		flapsOnce('d',-0.3f);
	}

	@Test
	public void overlappingBugIsCaught() throws Exception {
		start();
		click();
		greenbug.guy p=sketch.player;
		p.x=p.y=250;
		p.xspeed=p.yspeed=0;
		greenbug.guy near=sketch.new guy(40f,0,250,250);
		greenbug.guy far=sketch.new guy(40f,0,250,400);
		sketch.bugs.clear();
		sketch.bugs.add(near);
		sketch.bugs.add(far);
		frames(1);
		assertEquals(1,sketch.score);
		assertFalse(sketch.bugs.contains(near));
		assertTrue(sketch.bugs.contains(far));
	}

	@Test
	public void clockEndsTheRoundAndClickRestarts() throws Exception {
		start();
		click();
		// After the click, 43 frames leave time at 60, and the 44th drops it to 59.
		frames(43);
		assertEquals(60,sketch.time);
		frames(1);
		assertEquals(59,sketch.time);
		sketch.time=1;
		sketch.score=7;
		// From time 1, 45 frames run out the clock; the score may still rise from catches, hence
		// the >= 7 check.
		frames(45);
		assertEquals(sketch.AFTER,sketch.mode);
		assertEquals(0,sketch.time);
		int score=sketch.score;
		assertTrue(score>=7);
		// Two more frames in AFTER mode must leave the score unchanged.
		frames(2);
		assertEquals(score,sketch.score);
		click();
		assertEquals(sketch.DURING,sketch.mode);
		assertEquals(0,sketch.score);
		assertEquals(60,sketch.time);
	}

	@Test
	public void hitNeedsTheCirclesToOverlap() throws Exception {
		start();
		greenbug.guy p=sketch.player;
		// 6.25 and 12.5 pixel radii: circles overlap under 18.75 pixels apart.
		assertTrue(sketch.new guy(40f,0,p.x+18.7f,p.y).hit(p));
		assertFalse(sketch.new guy(40f,0,p.x+18.8f,p.y).hit(p));
	}

	@Test
	public void moveKeepsABodyInsideEachWall() throws Exception {
		start();
		float r=sketch.player.radius;
		// x, y, xspeed, yspeed before; x, y after; speed turned inward even when it already was
		float[][] cases={
			{-20,250,3,0, r,250},
			{250,-20,0,3, 250,r},
			{520,250,5,0, 500-r,250},
			{250,520,0,5, 250,500-r},
		};
		for (float[] c:cases){
			greenbug.guy g=sketch.new guy(20f,0,c[0],c[1]);
			g.xspeed=c[2];
			g.yspeed=c[3];
			g.move();
			assertEquals(c[4],g.x,0.001);
			assertEquals(c[5],g.y,0.2);
			// The product is non-negative when speed points toward the middle or is zero; for
			// x=-20, 250-(-20)=270, so xspeed must end up at 0 or above.
			assertTrue(g.xspeed*(250-c[0])>=0);
			assertTrue(g.yspeed*(250-c[1])>=0);
		}
	}
}
