/*
 * Tests command chains on Robolectric's paused main looper. Serial chains run their steps in turn
 * and pass a data value along. Parallel lists complete once every child has ended, and interrupt,
 * destroy and the end of an animation each change what observers hear. Each step built by step
 * logs "name:data" and then adds its name to data, so the log shows both the order of the steps
 * and the value each one received. The observer logs each notification type. Time moves only when
 * idle advances the looper, so each assertion sees exactly which waits have run out.
 */
package syderel.commands;

import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import syderel.commands.animation.AnimationCommand;
import syderel.commands.lists.CommandType;
import syderel.commands.lists.ParallelCommand;
import syderel.commands.lists.SerialCommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommandChainTest {
	private final List<Object> log = new ArrayList<Object>();
	private final Observer observer = (o, type) -> log.add(type);

	private Command step(final String name) {
		return new BaseCommand() {
			@Override
			protected void atExecute() {
				log.add(name + ":" + data);
				// Adding the name makes the passed value visible: a step named a that gets "x"
				// logs "a:x" and leaves "xa" for the next command.
				data = data + name;
			}
		};
	}

	/**
	 * Advances the paused main looper's clock and runs only the messages due within ms. The Wait
	 * commands below finish only when this is called.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void serialRunsInOrderAndPassesData() {
		// Trace sits between a and Wait(100) and adds nothing to the log, so b depends only on 100
		// ms of idle time.
		SerialCommand chain = new SerialCommand(step("a"), new Trace("t", "trace"), new Wait(100), step("b"));
		chain.addObserver(observer);
		chain.data = "x";
		chain.execute();
		// Before any idle, only a has run synchronously, and the wait still holds back b.
		assertEquals(List.of("a:x"), log);
		idle(100);
		assertEquals(List.of("a:x", "b:xa", CommandType.EXECUTE_COMPLETE), log);
		// The chain's data ends as "x" with each step's name added in order.
		assertEquals("xab", chain.data);
		log.clear();
		// Running the same chain again with new data checks that it starts over from its first
		// command.
		chain.data = "y";
		chain.execute();
		idle(100);
		assertEquals(List.of("a:y", "b:ya", CommandType.EXECUTE_COMPLETE), log);
	}

	@Test
	public void parallelCompletesAfterAllCommands() {
		ParallelCommand all = new ParallelCommand();
		// The children are 200 ms, a and 100 ms. a runs at once, and completion has to wait for
		// the longest wait.
		all.addCommand(new Wait(200), step("a"), new Wait(100));
		all.addObserver(observer);
		all.data = "x";
		all.execute();
		idle(100);
		// At 100 ms the shorter wait is over, but no completion is reported while the 200 ms wait
		// is still pending.
		assertEquals(List.of("a:x"), log);
		idle(100);
		assertEquals(List.of("a:x", CommandType.EXECUTE_COMPLETE), log);
		log.clear();
		// The second run logs "a:x" again, so the list's own data is still "x" after the first
		// run.
		all.execute();
		idle(200);
		assertEquals(List.of("a:x", CommandType.EXECUTE_COMPLETE), log);
		ParallelCommand none = new ParallelCommand();
		none.addObserver(observer);
		// A list with no commands reports completion inside execute, with no idle needed.
		none.execute();
		assertEquals(List.of("a:x", CommandType.EXECUTE_COMPLETE, CommandType.EXECUTE_COMPLETE), log);
	}

	@Test
	public void interruptStopsTheCurrentCommand() {
		SerialCommand chain = new SerialCommand(new Wait(100), step("b"));
		chain.addObserver(observer);
		chain.execute();
		// Interrupting during the wait produces only EXECUTE_INTERRUPT, and b never runs, even
		// after 200 ms.
		chain.interrupt();
		idle(200);
		assertEquals(List.of(CommandType.EXECUTE_INTERRUPT), log);
	}

	@Test
	public void destroyReleasesTheCommands() {
		Wait wait = new Wait(100);
		Command next = step("b");
		wait.addObserver(observer);
		SerialCommand chain = new SerialCommand(wait, next);
		chain.addObserver(observer);
		chain.execute();
		// Destroying during the wait silences both the chain's observer and the child's, and every
		// child ends up destroyed.
		chain.destroy();
		idle(200);
		assertEquals(List.of(), log);
		assertTrue(chain.getDestroyed() && wait.getDestroyed() && next.getDestroyed());
	}

	@Test
	public void animationCommandCompletesWhenItsAnimationEnds() {
		View view = new View(RuntimeEnvironment.getApplication());
		Animation animation = new AlphaAnimation(0, 1);
		SerialCommand chain = new SerialCommand(new AnimationCommand(view, animation, 300), step("b"));
		chain.data = "x";
		chain.addObserver(observer);
		chain.execute();
		// execute attaches the given animation to the view.
		assertSame(animation, view.getAnimation());
		Transformation frame = new Transformation();
		// Frames are driven by hand. The first call at 1000 fixes the start time, so with a 300 ms
		// duration the animation ends at 1300, and 1299 is still inside it.
		animation.getTransformation(1000, frame);
		animation.getTransformation(1299, frame);
		assertEquals(List.of(), log);
		// The frame at 1300 ends the animation. b then runs synchronously with the chain's
		// unchanged data, and the chain completes.
		animation.getTransformation(1300, frame);
		assertEquals(List.of("b:x", CommandType.EXECUTE_COMPLETE), log);
	}
}
