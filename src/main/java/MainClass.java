/*
 * Runs the game on the Swing event thread. A key listener moves and rotates the current piece, and
 * a timer ticking every 10 ms counts fallTimerControl down and calls fall() when it reaches zero.
 * fall() either moves the piece down or, on landing, has the field lock it and clear rows, checks
 * for a loss, lets loop() promote the preview piece, and scores the cleared rows. updateScreen()
 * redraws the main grid and the 4×4 preview grid from the coordinate arrays after each change.
 * gameLost() swaps the board for a results screen until Enter calls restartGame(), which resets
 * the state and starts again through loop().
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Main logic.
 */
public class MainClass {

	private GUI gui;

	/**
	 * When true, loop() builds both the preview and the current piece from scratch instead of
	 * promoting the preview; restartGame sets it again.
	 */
	private boolean firstRun = true;
	private PlayingField field;
	
	/**
	 * 4×4 grid that shows the next piece, as the 4×4 loops in removeGUIComponents and
	 * addGUIComponents expect.
	 */
	private PlayingField sideField;
	private JTextField pointsTextField;
	private JTextField pointsText;
	private JTextField levelTextField;
	private JTextField levelText;
	private JTextField linesTextField;
	private JTextField linesText;
	
	private JTextField loseScreen;
	private JTextField levelAchieved;
	private JTextField scoreAchieved;
	private JTextField linesAchieved;
	private JTextField tooltip;
	private JTextField[] help;
	
	private int points;
	
	private TetrominoParentClass currentTetromino;
	
	private KeyListener keyListener;
	private boolean fastFallingActive = false;
	/**
	 * Board cells of the current piece, one {column, row} pair per block, read from
	 * sendCoordinates(); every border check, landing check and redraw here uses this array.
	 */
	private int[][] currentTetrominoCoordinates;
	
	private Timer fallTimer;
	private int level;
	/**
	 * Set after a four-row clear so that the next consecutive four-row clear scores double.
	 */
	private boolean tetrisAchieved;
	/**
	 * Timer ticks left before the next automatic fall; fall() reloads it.
	 */
	private int fallTimerControl;
	/**
	 * Reload value for fallTimerControl; it drops by one per level, down to 3.
	 */
	private int fallTimerControlVariable;
	private boolean hasPlayerLost = false;
	
	/**
	 * Rows counted toward the next level, with four-row clears counted as six; reduced by 10 on
	 * each level up.
	 */
	private int linesCleared;
	/**
	 * Actual number of rows cleared, as shown to the player.
	 */
	private int linesClearedDisplay;
	
	private int columns;
	
	private Random random = new Random();
	
	private TetrominoParentClass nextTetromino;
	/**
	 * Preview-grid cells of the next piece, drawn by updateScreen.
	 */
	private int[][] nextTetrominoCoordinates;
	
	private int rows;

	public MainClass(GUI gui) {	
		
		tetrisAchieved = false;
		// With a reload of 20 and one decrement per 10 ms tick, a piece falls about every 210 ms:
		// 20 decrementing ticks plus the tick that calls fall().
		fallTimerControlVariable = 20;
		fallTimerControl = fallTimerControlVariable;
		linesCleared = 0;
		columns = 10;
		rows = 22;
		
		this.gui = gui;
		
		sideField = new PlayingField(4, 4, 440, 80);
		sideField.resetBlocks();
		
		field = new PlayingField(rows, columns, 5, 0);
		
		gui.setResizable(false);

		keyListener = new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter restarts only after a loss; because restartGame clears hasPlayerLost, the
				// switch below then also runs for the same Enter press but matches no case.
				if(e.getKeyCode() == KeyEvent.VK_ENTER && hasPlayerLost) {
					restartGame();
				}
				if(!hasPlayerLost) {
					switch(e.getKeyCode()) {
					case KeyEvent.VK_LEFT:
						// A move needs no block on the outermost column and no collision reported
						// by the field in that direction.
						if(!checkIsTetrominoAtLeftBorder() && !field.checkForCollision("left")) {
							currentTetromino.move("left");
						}
						break;
					case KeyEvent.VK_RIGHT:
						if(!checkIsTetrominoAtRightBorder() && !field.checkForCollision("right")) {
							currentTetromino.move("right");
						}
						break;
					case KeyEvent.VK_DOWN:
						// Holding Down calls fall() once on the first press and ignores
						// auto-repeat until release; meanwhile fall() reloads the countdown at a
						// quarter, e.g. 20 / 4 = 5 ticks, about 60 ms per row.
						if(!fastFallingActive) {
							fastFallingActive = true;
							fall();
						}
						break;
					case KeyEvent.VK_R:
						// R tests the previous rotation index and T the next one before turning;
						// the coordinate array is reread afterwards so later checks and drawing
						// use the new shape.
						if(checkIsRotationAllowed("backward")) {
							currentTetromino.rotate(2);
							currentTetrominoCoordinates = currentTetromino.sendCoordinates();
						}
						break;
					case KeyEvent.VK_T:
						if(checkIsRotationAllowed("forward")) {
							currentTetromino.rotate(1);
							currentTetrominoCoordinates = currentTetromino.sendCoordinates();
						}
						break;
					}
				}
				// Redraws after every key press, including ignored ones.
				updateScreen();
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Releasing Down ends fast falling, so the next reload in fall() uses the full
				// value again.
				if(e.getKeyCode()==KeyEvent.VK_DOWN && fastFallingActive) {
					fastFallingActive = false;
				}
			}
		};
		
		fallTimer = new Timer();
		// Starts after 1.5 s and ticks every 10 ms on the timer thread; each tick is posted to the
		// Swing event thread, so game state changes only there, in step with key handling.
		fallTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(() -> {
					if(!hasPlayerLost) {
						if(fallTimerControl == 0) {
							fall();
							updateScreen();
						}
						else {
							fallTimerControl--;
						}
					}
				});
			}
		}, 1500, 10);

		gui.addKeyListener(keyListener);
		
		pointsText = new JTextField("Points");
		pointsText.setFont(new Font("Helvetica", Font.BOLD, 18));
		pointsText.setBounds(420, 555, 55, 35);
		pointsText.setBackground(null);
		pointsText.setBorder(null);
		pointsText.setEditable(false);
		pointsText.setForeground(Color.white);
		
		pointsTextField = new JTextField("0");
		pointsTextField.setFont(new Font("Helvetica", Font.BOLD, 24));
		pointsTextField.setBounds(410, 580, 200, 50);
		pointsTextField.setBackground(null);
		pointsTextField.setEditable(false);
		pointsTextField.setForeground(Color.white);
		
		levelText = new JTextField("Level");
		levelText.setFont(new Font("Helvetica", Font.BOLD, 18));
		levelText.setBounds(420, 640, 53, 35);
		levelText.setBackground(null);
		levelText.setBorder(null);
		levelText.setEditable(false);
		levelText.setForeground(Color.white);
		
		levelTextField = new JTextField("0");
		levelTextField.setFont(new Font("Helvetica", Font.BOLD, 22));
		levelTextField.setBounds(410, 665, 200, 50);
		levelTextField.setBackground(null);
		levelTextField.setEditable(false);
		levelTextField.setForeground(Color.white);
		
		linesText = new JTextField("Lines Cleared");
		linesText.setFont(new Font("Helvetica", Font.BOLD, 18));
		linesText.setBounds(420, 725, 122, 35);
		linesText.setBackground(null);
		linesText.setBorder(null);
		linesText.setEditable(false);
		linesText.setForeground(Color.white);
		
		linesTextField = new JTextField("0");
		linesTextField.setFont(new Font("Helvetica", Font.BOLD, 25));
		linesTextField.setBounds(410, 750, 200, 50);
		linesTextField.setBackground(null);
		linesTextField.setEditable(false);
		linesTextField.setForeground(Color.white);
		
		levelAchieved = new JTextField("0");
		levelAchieved.setFont(new Font("Helvetica", Font.BOLD, 25));
		levelAchieved.setBounds(210, 400, 300, 50);
		levelAchieved.setBorder(null);
		levelAchieved.setBackground(null);
		levelAchieved.setEditable(false);
		levelAchieved.setForeground(Color.white);
		
		scoreAchieved = new JTextField("0");
		scoreAchieved.setFont(new Font("Helvetica", Font.BOLD, 25));
		scoreAchieved.setBounds(210, 500, 300, 50);
		scoreAchieved.setBackground(null);
		scoreAchieved.setBorder(null);
		scoreAchieved.setEditable(false);
		scoreAchieved.setForeground(Color.white);
		
		linesAchieved = new JTextField("0");
		linesAchieved.setFont(new Font("Helvetica", Font.BOLD, 25));
		linesAchieved.setBounds(210, 600, 300, 50);
		linesAchieved.setBackground(null);
		linesAchieved.setBorder(null);
		linesAchieved.setEditable(false);
		linesAchieved.setForeground(Color.white);
		
		// Two help labels stacked from y = 300 with 45 px spacing, at 300 and 345.
		int tempY = 300;
		help = new JTextField[2];
		for(int i = 0; i < help.length; i++) {
			help[i] = new JTextField();
			help[i].setBounds(410, tempY, 200, 40);
			help[i].setBackground(null);
			tempY = tempY + 45;
			help[i].setFont(new Font("Helvetica", Font.BOLD, 14));
			help[i].setEditable(false);
			help[i].setForeground(Color.white);
			gui.add(help[i]);
		}
		
		help[0].setText("Movement: Arrow Keys");
		help[1].setText("Turning: R and T");
		
		// The loss labels are created here but added only by gameLost and removed again by
		// restartGame.
		loseScreen = new JTextField("You lost!");
		loseScreen.setFont(new Font("Helvetica", Font.BOLD, 35));
		loseScreen.setBounds(210, 200, 400, 50);
		loseScreen.setBorder(null);
		loseScreen.setForeground(Color.red);
		loseScreen.setBackground(null);
		loseScreen.setEditable(false);
		
		tooltip = new JTextField("Press ENTER to restart!");
		tooltip.setFont(new Font("Helvetica", Font.BOLD, 35));
		tooltip.setBounds(140, 250, 400, 50);
		tooltip.setBorder(null);
		tooltip.setForeground(Color.red);
		tooltip.setBackground(null);
		tooltip.setEditable(false);
		
		addGUIComponents();
		
		// The board labels are added first, so loop() can spawn the first pieces and draw them.
		loop();
	}
	
	/**
	 * Resets both grids and all counters, sets firstRun so loop() builds fresh pieces, puts the
	 * board labels back and removes the results labels.
	 */
	private void restartGame() {
		field.completeReset();
		sideField.completeReset();
		firstRun = true;
		hasPlayerLost = false;
		points = 0;
		linesCleared = 0;
		linesClearedDisplay = 0;
		tetrisAchieved = false;
		level = 0;
		fallTimerControlVariable = 20;
		pointsTextField.setText(Integer.toString(points));
		levelTextField.setText(Integer.toString(level));
		linesTextField.setText(Integer.toString(linesClearedDisplay));
		hasPlayerLost = false;
		updateScreen();
		addGUIComponents();
		
		gui.remove(loseScreen);
		gui.remove(scoreAchieved);
		gui.remove(levelAchieved);
		gui.remove(linesAchieved);
		gui.remove(tooltip);
		loop();
	}

	/**
	 * Works out the rotation index the piece would take, wrapping 3 forward to 0 and 0 backward to
	 * 3. The turn is accepted only if every block of that layout lies within columns 0 to
	 * columns-1 and rows 0 to rows-1 and its cell is not marked full. The bounds are tested before
	 * getBlock, so getBlock is never asked for a cell off the grid.
	 */
	private boolean checkIsRotationAllowed(String direction) {
		int rotation = currentTetromino.getRotation();
		if(direction.contentEquals("forward")) {
			if(rotation == 3) {
				rotation = 0;
			}
			else {
				rotation++;
			}
		}
		else {
			if(rotation == 0) {
				rotation = 3;
			}
			else {
				rotation--;
			}
		}
		int[][] tempCoordinates = currentTetromino.sendSpecificCoordinates(rotation);
		for(int i = 0; i < tempCoordinates.length; i++) {
			if(tempCoordinates[i][0] < 0 || tempCoordinates[i][0] > (columns - 1)) {
				return(false);
			}
			if(tempCoordinates[i][1] > (rows - 1) || tempCoordinates[i][1] < 0) {
				return(false);
			}
			if(field.getBlock(tempCoordinates[i][0], tempCoordinates[i][1]).isBlockFull()) {
				return(false);
			}
		}
		return(true);
	}
	
	private void fall() {
		boolean hasFallen = false;
		int clearedRows = 0;
		// Reloading first means each fall, whether from the timer or the Down key, restarts the
		// full wait before the next one.
		fallTimerControl = fastFallingActive ? fallTimerControlVariable / 4 : fallTimerControlVariable;
		// The piece has landed if any block is on the bottom row (21 for 22 rows) or the field
		// reports a collision below.
		for(int i = 0; i < currentTetrominoCoordinates.length; i++) {
			if(currentTetrominoCoordinates[i][1] == (rows - 1)) {
				hasFallen = true;
			}
			else if(field.checkForCollision("down")) {
				hasFallen = true;
			}
		}
		if(hasFallen) {
			// The piece is locked into the field before full rows are counted and cleared.
			field.setTetrominoFallen();
			field.resetBlocks();
			clearedRows = field.checkForFullRows();
			// The game is lost when a landed block is in rows 0 to 3 and columns 4 to 6, around
			// the pivot (4, 2) that loop() gives new pieces.
			for(int i = 0; i < currentTetrominoCoordinates.length; i++) {
				if(currentTetrominoCoordinates[i][1] < 4) {
					if(currentTetrominoCoordinates[i][0] >= 4 && currentTetrominoCoordinates[i][0] <=6) {
						gameLost();
					}
				}
			}
			// loop() runs even after a loss; it then skips promotion because hasPlayerLost is set,
			// and only redraws.
			loop();
		}
		else {
			currentTetromino.move("down");
		}
		// Scoring runs after the next piece is promoted, including on the landing that ended the
		// game.
		if(clearedRows > 0) {
			accreditPoints(clearedRows);
		}
	}
	
	/**
	 * Adds the loss labels with the final score, level and shown line count, and removes all board
	 * and sidebar labels. With hasPlayerLost set, the timer stops falling and keys other than
	 * Enter are ignored.
	 */
	private void gameLost() {
		hasPlayerLost = true;
		gui.add(loseScreen);
		gui.add(scoreAchieved);
		gui.add(levelAchieved);
		gui.add(linesAchieved);
		gui.add(tooltip);
		scoreAchieved.setText("Score achieved: " + Integer.toString(points));
		levelAchieved.setText("Level achieved: " + Integer.toString(level));
		linesAchieved.setText("Lines achieved: " + Integer.toString(linesClearedDisplay));
		removeGUIComponents();
	}
	
	private void removeGUIComponents() {
		gui.remove(pointsText);
		gui.remove(pointsTextField);
		gui.remove(levelText);
		gui.remove(levelTextField);
		gui.remove(linesText);
		gui.remove(linesTextField);
		for(int i = 0; i < 4; i++) {
			for(int j = 0; j < 4; j++) {
				gui.remove(sideField.getBlockLabel(i, j));
			}
		}
		for(int i = 0; i < rows; i++) {
			for(int j = 0; j < columns; j++) {
				gui.remove(field.getBlockLabel(i, j));
			}
		}
	}
	
	/**
	 * Mirror of removeGUIComponents; its loops must match the grid sizes, 4×4 for the preview and
	 * rows × columns for the main field.
	 */
	private void addGUIComponents() {
		gui.add(pointsText);
		gui.add(pointsTextField);
		gui.add(levelText);
		gui.add(levelTextField);
		gui.add(linesText);
		gui.add(linesTextField);
		for(int i = 0; i < 4; i++) {
			for(int j = 0; j < 4; j++) {
				gui.add(sideField.getBlockLabel(i, j));
			}
		}
		for(int i = 0; i < rows; i++) {
			for(int j = 0; j < columns; j++) {
				gui.add(field.getBlockLabel(i, j));
			}
		}
	}
	
	/**
	 * Points per clear are 40, 100, 300 or 1200 times (level + 1); two rows at level 2 give 100 ×
	 * 3 = 300.
	 */
	private void accreditPoints(int clearedRows) {
		
		// Any clear of one to three rows ends a run of four-row clears.
		if(clearedRows != 4) {
			tetrisAchieved = false;
		}
		
		switch(clearedRows) {
		case 1:
			points = points + (40 * (level+1));
			break;
		case 2:
			points = points + (100 * (level+1));
			break;
		case 3:
			points = points + (300 * (level+1));
			break;
		case 4:
			// A four-row clear right after another scores double, 1200 × 1 × 2 = 2400 at level 0;
			// the flag stays set, so each further consecutive four-row clear also doubles.
			if(tetrisAchieved) {
				points = points + (1200 * (level+1)) * 2;
			}					
			else {
				points = points + (1200 * (level+1));
				tetrisAchieved = true;
			}
			break;
		}
		
		// A four-row clear counts as six toward the level counter but as four in the shown total.
		if(clearedRows == 4) {
			linesCleared = linesCleared + clearedRows + 2;
		}
		else {
			linesCleared = linesCleared + clearedRows;
		}
		
		linesClearedDisplay = linesClearedDisplay + clearedRows;
		
		// The counter must exceed 10, so exactly 10 does not level up, and at most one level is
		// gained per call: from 8, a four-row clear gives 14, one level up, and 4 carry over.
		if(linesCleared > 10) {
			level++;
			levelTextField.setText(Integer.toString(level));
			linesCleared = linesCleared - 10;
			if(fallTimerControlVariable > 3) {
				fallTimerControlVariable--;
			}
		}
		pointsTextField.setText(Integer.toString(points));
		linesTextField.setText(Integer.toString(linesClearedDisplay));
	}
	
	/**
	 * On the first run it creates the preview piece and a current piece at its constructor
	 * position. Later runs move the preview piece to (4, 2) on the main field, make it current and
	 * build a new preview. Each coordinate array is read after its setXY call.
	 */
	private void loop() {
		if(firstRun) {
			
			nextTetromino = generateTetromino();
			// The shown shapes use offsets of -1 to +2 around the pivot, so (1, 1) keeps their
			// blocks within rows and columns 0 to 3 of the preview grid.
			nextTetromino.setXY(1, 1);
			nextTetrominoCoordinates = nextTetromino.sendCoordinates();
			currentTetromino = generateTetromino();
			currentTetrominoCoordinates = currentTetromino.sendCoordinates();
			firstRun = false;
		}
		else {
			if(!hasPlayerLost) {
				currentTetromino = null;
				nextTetromino.setXY(4, 2);
				currentTetromino = nextTetromino;
				currentTetrominoCoordinates = currentTetromino.sendCoordinates();
				nextTetromino = generateTetromino();
				nextTetromino.setXY(1, 1);
				nextTetrominoCoordinates = nextTetromino.sendCoordinates();
			}
		}
		updateScreen();
	}
	
	private TetrominoParentClass generateTetromino() {		
		// nextInt(7) yields 0 to 6 and every value has a case, so the trailing null is never
		// returned; each piece gets a random rotation from 0 to 3.
		switch(random.nextInt(7)) {
		case 0:
			return(new LineTetromino(random.nextInt(4)));
		case 1:
			return(new JTetromino(random.nextInt(4)));
		case 2:
			return(new LTetromino(random.nextInt(4)));
		case 3:
			return(new TFormTetromino(random.nextInt(4)));
		case 4:
			return(new SquareTetromino(random.nextInt(4)));
		case 5:
			return(new ZTetromino(random.nextInt(4)));
		case 6:
			return(new InvZTetromino(random.nextInt(4)));
		}
		return(null);
	}
		
	/**
	 * True if any block is in column 0, where one more step left would leave the grid.
	 */
	private boolean checkIsTetrominoAtLeftBorder() {
		for(int i = 0; i < currentTetrominoCoordinates.length; i++) {
			if(currentTetrominoCoordinates[i][0] == 0) {
				return(true);
			}
		}
		return(false);
	}
	
	/**
	 * True if any block is in the last column, columns - 1 (9 for 10 columns).
	 */
	private boolean checkIsTetrominoAtRightBorder() {
		for(int i = 0; i < currentTetrominoCoordinates.length; i++) {
			if(currentTetrominoCoordinates[i][0] == (columns - 1)) {
				return(true);
			}
		}
		return(false);
	}
	
	/**
	 * Clears the main grid and paints each block of the current piece in its color, then does the
	 * same for the preview grid, and repaints the window. Only the current array has a null check,
	 * so nextTetrominoCoordinates has to be set first, as loop() does.
	 */
	private void updateScreen() {
		field.resetBlocks();
		if(currentTetrominoCoordinates != null) {
			for(int i = 0; i < currentTetrominoCoordinates.length; i++) {
				field.fillBlocks(currentTetrominoCoordinates[i][0], currentTetrominoCoordinates[i][1], currentTetromino.getColor());
			}
		}
		sideField.resetBlocks();
		for(int i = 0; i < nextTetrominoCoordinates.length; i++) {
			sideField.fillBlocks(nextTetrominoCoordinates[i][0], nextTetrominoCoordinates[i][1], nextTetromino.getColor());
		}
		gui.repaint();
	}
}
