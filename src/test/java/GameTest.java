/*
 * Drives the game from outside through reflection: it reads private fields of GUI and MainClass,
 * invokes the private methods fall, updateScreen and accreditPoints, and feeds key events straight
 * to the window's first key listener. Each test gets a fresh window whose fall timer is cancelled
 * at once, so pieces move only when tick() or a key call moves them. Most tests put a tetromino at
 * a chosen column and row with place() and then check the "full" and "temporarily full" flags of
 * PlayingField blocks. The last test checks PlayingField alone on a small 4 by 2 grid.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.concurrent.Semaphore;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the game through GUI and MainClass, with the fall timer stopped so that the test drives each tick; the falling test also lets a second game's timer run.
 */
public class GameTest {

	private GUI gui;
	private MainClass game;
	private PlayingField field;

	@BeforeEach
	public void start() throws Exception {
		// Building the GUI starts a game, so mainC, its timer and both fields exist right after
		// this line.
		gui = new GUI();
		game = (MainClass) get(gui, "mainC");
		((Timer) get(game, "fallTimer")).cancel();
		field = (PlayingField) get(game, "field");
	}

	@AfterEach
	public void close() {
		gui.dispose();
	}

	@Test
	public void startShowsFieldPreviewTextsAndAPiece() throws Exception {
		assertEquals("Tetris", gui.getTitle());
		assertEquals(675, gui.getWidth());
		assertEquals(850, gui.getHeight());
		for(String text : new String[] {"Movement: Arrow Keys", "Turning: R and T", "Points", "Level", "Lines Cleared"}) {
			assertNotNull(shown(text), text);
		}
		for(String name : new String[] {"pointsTextField", "levelTextField", "linesTextField"}) {
			assertEquals("0", ((JTextField) get(game, name)).getText());
		}
		assertSame(gui.getContentPane(), field.getBlockLabel(21, 9).getParent());
		// A new piece occupies exactly four blocks, both on the 22 by 10 field and in the 4 by 4
		// preview.
		assertEquals(4, tempFull(field, 22, 10));
		assertEquals(4, tempFull((PlayingField) get(game, "sideField"), 4, 4));
	}

	@Test
	public void pieceFallsARowATickAndTheNextOneFollowsWhenItLands() throws Exception {
		TetrominoParentClass piece = place(new SquareTetromino(0), 4, 2);
		Object next = get(game, "nextTetromino");
		tick();
		assertEquals(3, piece.getY());
		// A square at row y covers rows y and y+1, so after falling to row 3 it covers row 4 and
		// has left row 2.
		assertTrue(field.getBlock(4, 4).isBlockTempFull());
		assertFalse(field.getBlock(4, 2).isBlockTempFull());
		// The piece changes only once the square has landed, at the bottom rows 20 and 21.
		while(get(game, "currentTetromino") == piece) {
			tick();
		}
		assertTrue(field.getBlock(4, 21).isBlockFull());
		assertSame(next, get(game, "currentTetromino"));
		assertEquals(4, ((TetrominoParentClass) next).getX());
		assertEquals(2, ((TetrominoParentClass) next).getY());
		assertNotSame(next, get(game, "nextTetromino"));
		gui.dispose();
		gui = new GUI();
		game = (MainClass) get(gui, "mainC");
		// From here a second window runs with its timer live, after a wait long enough for the
		// timer to be ticking.
		Thread.sleep(1600);
		Semaphore handling = new Semaphore(0);
		Semaphore done = new Semaphore(0);
		// The posted task holds the event thread until done is released; handling tells the test
		// thread that the hold has begun.
		EventQueue.invokeLater(() -> {
			handling.release();
			done.acquireUninterruptibly();
		});
		handling.acquire();
		piece = (TetrominoParentClass) get(game, "currentTetromino");
		int row = piece.getY();
		Thread.sleep(400);
		Object current = get(game, "currentTetromino");
		int rowAfter = piece.getY();
		done.release();
		// For 400 ms of blocked event handling the timer must neither move nor replace the piece.
		assertSame(piece, current, "the timer changed the piece while a key was handled");
		assertEquals(row, rowAfter);
		Thread.sleep(400);
		// Once the event thread is freed, the timer must move the piece down or land it within 400
		// ms.
		assertTrue(piece.getY() > row || get(game, "currentTetromino") != piece);
		((Timer) get(game, "fallTimer")).cancel();
	}

	@Test
	public void arrowsMoveAColumnButNotThroughWallsOrLandedBlocks() throws Exception {
		TetrominoParentClass piece = place(new SquareTetromino(0), 1, 10);
		key(KeyEvent.VK_LEFT);
		assertEquals(0, piece.getX());
		key(KeyEvent.VK_LEFT);
		assertEquals(0, piece.getX());
		key(KeyEvent.VK_RIGHT);
		assertEquals(1, piece.getX());
		assertTrue(field.getBlock(2, 11).isBlockTempFull());
		// The square at column 1 covers columns 1 and 2, so a full block at column 3 stops the
		// next move right.
		field.getBlock(3, 11).setIsBlockFull(true);
		key(KeyEvent.VK_RIGHT);
		assertEquals(1, piece.getX());
		// At column 8 the square covers columns 8 and 9, so the right wall stops it.
		place(new SquareTetromino(0), 8, 10);
		key(KeyEvent.VK_RIGHT);
		assertEquals(8, ((TetrominoParentClass) get(game, "currentTetromino")).getX());
	}

	@Test
	public void holdingDownFallsFourTimesAsFastAndReleasingRestoresTheSpeed() throws Exception {
		call("accreditPoints", 4);
		call("accreditPoints", 4);
		// Eight cleared lines leave fallTimerControlVariable at 19, the value that release must
		// restore.
		assertEquals(19, get(game, "fallTimerControlVariable"));
		TetrominoParentClass piece = place(new SquareTetromino(0), 4, 2);
		press(KeyEvent.VK_DOWN);
		assertEquals(3, piece.getY());
		// While down is held, fallTimerControl is 4, and the piece moves one row as soon as the
		// key is pressed.
		assertEquals(4, get(game, "fallTimerControl"));
		gui.getKeyListeners()[0].keyReleased(event(KeyEvent.VK_DOWN));
		tick();
		assertEquals(19, get(game, "fallTimerControl"));
	}

	@Test
	public void turningIsRefusedOutsideTheFieldOrOnLandedBlocks() throws Exception {
		TetrominoParentClass piece = place(new LineTetromino(0), 4, 10);
		// T turns the line from rotation 0 to 1, which lays it across and fills column 6 of row
		// 10.
		key(KeyEvent.VK_T);
		assertEquals(1, piece.getRotation());
		assertTrue(field.getBlock(6, 10).isBlockTempFull());
		key(KeyEvent.VK_R);
		key(KeyEvent.VK_R);
		assertEquals(3, piece.getRotation());
		// A landed block at column 4, row 12 lies where the next T turn would put the line, so
		// rotation stays 3.
		field.getBlock(4, 12).setIsBlockFull(true);
		key(KeyEvent.VK_T);
		assertEquals(3, piece.getRotation());
		// At column 0, turning with R would put blocks left of the wall, so rotation stays 0.
		piece = place(new LineTetromino(0), 0, 10);
		key(KeyEvent.VK_R);
		assertEquals(0, piece.getRotation());
	}

	@Test
	public void landedPieceCompletesRowsThatAreRemovedAndScored() throws Exception {
		// Rows 20 and 21 are full except columns 4 and 5, and the square at column 4, row 20
		// closes both gaps.
		for(int column = 0; column < 10; column++) {
			if(column != 4 && column != 5) {
				field.getBlock(column, 20).setIsBlockFull(true);
				field.getBlock(column, 21).setIsBlockFull(true);
			}
		}
		field.getBlock(0, 19).setIsBlockFull(true);
		field.getBlock(0, 19).getBlockLabel().setBackground(Color.blue);
		place(new SquareTetromino(0), 4, 20);
		tick();
		// Both rows are removed, so the blue block at row 19 moves down two rows to row 21 with
		// its color.
		assertTrue(field.getBlock(0, 21).isBlockFull());
		assertEquals(Color.blue, field.getBlock(0, 21).getBlockLabel().getBackground());
		assertFalse(field.getBlock(1, 21).isBlockFull());
		assertFalse(field.getBlock(0, 19).isBlockFull());
		assertEquals("100", ((JTextField) get(game, "pointsTextField")).getText());
		assertEquals("2", ((JTextField) get(game, "linesTextField")).getText());
	}

	@Test
	public void scoringDoublesASecondTetrisAndLevelRisesPastTenLines() throws Exception {
		// The gains are 40, 100, 300, 1200 and 4800; the level reaches 1 once the total reaches 10
		// lines, after the fourth call.
		int[] expected = {40, 140, 440, 1640, 6440};
		int[] cleared = {1, 2, 3, 4, 4};
		for(int i = 0; i < cleared.length; i++) {
			call("accreditPoints", cleared[i]);
			assertEquals(expected[i], get(game, "points"));
			assertEquals(i < 3 ? 0 : 1, get(game, "level"));
		}
		assertEquals("14", ((JTextField) get(game, "linesTextField")).getText());
		assertEquals("1", ((JTextField) get(game, "levelTextField")).getText());
	}

	@Test
	public void landingInTheSpawnAreaLosesAndEnterRestarts() throws Exception {
		// The full block at row 4 stops a square at row 2 at once, so it lands in the spawn area.
		field.getBlock(4, 4).setIsBlockFull(true);
		place(new SquareTetromino(0), 4, 2);
		tick();
		JTextField lost = (JTextField) get(game, "loseScreen");
		assertSame(gui.getContentPane(), lost.getParent());
		assertNotNull(shown("Press ENTER to restart!"));
		assertEquals("Score achieved: 0", ((JTextField) get(game, "scoreAchieved")).getText());
		// While the lose screen is shown, the field's labels are off the content pane.
		assertNull(field.getBlockLabel(0, 0).getParent());
		key(KeyEvent.VK_ENTER);
		assertNull(lost.getParent());
		assertSame(gui.getContentPane(), field.getBlockLabel(0, 0).getParent());
		assertFalse(field.getBlock(4, 4).isBlockFull());
		// Enter empties the whole field, including the square that just landed, and spawns a new
		// piece.
		assertFalse(field.getBlock(4, 2).isBlockFull());
		assertEquals(4, tempFull(field, 22, 10));
		assertEquals(false, get(game, "hasPlayerLost"));
	}

	@Test
	public void everyNewPieceStandsAroundTheSpawnPoint() {
		for(int rotation = 0; rotation < 4; rotation++) {
			TetrominoParentClass[] pieces = {new LineTetromino(rotation), new JTetromino(rotation), new LTetromino(rotation),
					new TFormTetromino(rotation), new SquareTetromino(rotation), new ZTetromino(rotation), new InvZTetromino(rotation)};
			for(TetrominoParentClass piece : pieces) {
				for(int[] block : piece.sendCoordinates()) {
					// Every new piece, in each kind and rotation, lies within two blocks of column
					// 4, row 2.
					assertTrue(Math.abs(block[0] - 4) <= 2 && Math.abs(block[1] - 2) <= 2, piece.getClass().getName());
				}
				// Arrays.toString compares the coordinate pairs by content, so four distinct
				// strings mean four different blocks.
				assertEquals(4, java.util.Arrays.stream(piece.sendCoordinates()).map(java.util.Arrays::toString).distinct().count());
			}
		}
	}

	@Test
	public void fieldRemovesSeparateFullRowsAndCollidesOnlyWithLandedBlocks() {
		PlayingField small = new PlayingField(4, 2, 0, 0);
		for(int row : new int[] {1, 3}) {
			small.getBlock(0, row).setIsBlockFull(true);
			small.getBlock(1, row).setIsBlockFull(true);
		}
		small.getBlock(1, 0).setIsBlockFull(true);
		small.getBlock(0, 2).setIsBlockFull(true);
		// Scanning from row 3 up: row 3 is full, so rows shift down and row 3 then holds only
		// column 0. The scan checks row 3 again, then finds the old row 1, now at row 2, full. It
		// shifts again and row 2 holds only column 1, so 2 rows are removed.
		assertEquals(2, small.checkForFullRows());
		assertTrue(small.getBlock(0, 3).isBlockFull());
		assertTrue(small.getBlock(1, 2).isBlockFull());
		assertFalse(small.getBlock(1, 3).isBlockFull());
		assertFalse(small.getBlock(0, 2).isBlockFull());
		small.fillBlocks(1, 3, Color.red);
		// Right of column 1 and below row 3 lie outside the 4 by 2 grid, so neither counts as a
		// collision; left is the full block at column 0.
		assertFalse(small.checkForCollision("right"));
		assertFalse(small.checkForCollision("down"));
		assertTrue(small.checkForCollision("left"));
		small.resetBlocks();
		assertFalse(small.checkForCollision("left"));
	}

	/** One tick of the fall timer when its count has run out. */
	private void tick() throws Exception {
		call("fall");
		call("updateScreen");
	}

	/**
	 * MainClass keeps the piece and its coordinates in two fields, so both are set before
	 * updateScreen paints the piece.
	 */
	private TetrominoParentClass place(TetrominoParentClass piece, int x, int y) throws Exception {
		piece.setXY(x, y);
		set("currentTetromino", piece);
		set("currentTetrominoCoordinates", piece.sendCoordinates());
		call("updateScreen");
		return piece;
	}

	/**
	 * Counts temporarily full blocks in the top rows by columns area; getBlock takes the column
	 * first.
	 */
	private int tempFull(PlayingField playingField, int rows, int columns) {
		int count = 0;
		for(int row = 0; row < rows; row++) {
			for(int column = 0; column < columns; column++) {
				count += playingField.getBlock(column, row).isBlockTempFull() ? 1 : 0;
			}
		}
		return count;
	}

	/**
	 * Searches only direct children of the content pane and returns the first text field with
	 * exactly this text, or null.
	 */
	private JTextField shown(String text) {
		for(Component component : gui.getContentPane().getComponents()) {
			if(component instanceof JTextField && ((JTextField) component).getText().equals(text)) {
				return (JTextField) component;
			}
		}
		return null;
	}

	private KeyEvent event(int code) {
		// The same KEY_PRESSED event is also handed to keyReleased by key().
		return new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
	}

	private void press(int code) {
		// Calls the listener on the test thread, not through the event queue.
		gui.getKeyListeners()[0].keyPressed(event(code));
	}

	private void key(int code) {
		press(code);
		gui.getKeyListeners()[0].keyReleased(event(code));
	}

	private static Object get(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared in the owner's own class, not inherited
		// ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private void set(String name, Object value) throws Exception {
		Field declared = MainClass.class.getDeclaredField(name);
		declared.setAccessible(true);
		declared.set(game, value);
	}

	private Object call(String name, Object... arguments) throws Exception {
		// Takes the first declared method with this name, so overloads are not told apart; int
		// arguments are boxed and unboxed by invoke.
		for(Method method : MainClass.class.getDeclaredMethods()) {
			if(method.getName().equals(name)) {
				method.setAccessible(true);
				return method.invoke(game, arguments);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
