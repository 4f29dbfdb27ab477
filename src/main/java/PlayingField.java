import java.awt.Color;

import javax.swing.JLabel;

/**
 * A grid of FieldBlocks: the playing field or the preview of the next tetromino.
 * A block is "full" once a tetromino has landed on it and "temporarily full" while the current one is on it.
 */
public class PlayingField {

	private static final int BLOCK_SIZE = 37;
	private FieldBlocks[][] blocks;
	
	public PlayingField(int rows, int columns, int x, int y) {
		blocks = new FieldBlocks[rows][columns];
		for(int i = 0; i < rows; i++) {
			for(int j = 0; j < columns; j++) {
				// Blocks are laid out left to right and top to bottom, 37 pixels apart: with x =
				// 10, column 2 starts at pixel 84.
				blocks[i][j] = new FieldBlocks(x + j * BLOCK_SIZE, y + i * BLOCK_SIZE, BLOCK_SIZE, i, j);
			}
		}
	}
	
	public JLabel getBlockLabel(int row, int column) {
		return blocks[row][column].getBlockLabel();
	}
	
	public FieldBlocks getBlock(int x, int y) {
		// Takes the column first and the row second, the reverse of the array and of
		// getBlockLabel(row, column).
		return blocks[y][x];
	}
	
	/**
	 * Paints the block in column x, row y and marks it temporarily full.
	 */
	public void fillBlocks(int x, int y, Color color) {
		blocks[y][x].getBlockLabel().setBackground(color);
		blocks[y][x].setBlockTempFull(true);
	}
	
	/**
	 * Clears the temporary marks and repaints the blocks that are not full.
	 */
	public void resetBlocks() {
		for(FieldBlocks[] row : blocks) {
			for(FieldBlocks block : row) {
				block.setBlockTempFull(false);
				// Full blocks keep the colour of the tetromino that landed on them.
				if(!block.isBlockFull()) {
					block.resetColor();
				}
			}
		}
	}
	
	/**
	 * Empties the whole field.
	 */
	public void completeReset() {
		for(FieldBlocks[] row : blocks) {
			for(FieldBlocks block : row) {
				block.setIsBlockFull(false);
			}
		}
		// Full flags are cleared first so resetBlocks repaints every block.
		resetBlocks();
	}
	
	/**
	 * The temporarily full blocks become full: the tetromino has landed.
	 */
	public void setTetrominoFallen() {
		for(FieldBlocks[] row : blocks) {
			for(FieldBlocks block : row) {
				if(block.isBlockTempFull()) {
					block.setIsBlockFull(true);
				}
			}
		}
	}
	
	/**
	 * Checks whether a block beside a temporarily full block is full in the direction "left", "right" or "down".
	 * A neighbour outside the field is no collision.
	 */
	public boolean checkForCollision(String direction) {
		int columnStep = direction.contentEquals("left") ? -1 : direction.contentEquals("right") ? 1 : 0;
		int rowStep = direction.contentEquals("down") ? 1 : 0;
		for(int i = 0; i < blocks.length; i++) {
			for(int j = 0; j < blocks[i].length; j++) {
				int row = i + rowStep;
				int column = j + columnStep;
				// The row step is never negative, so only the lower edge needs a bound; the column
				// is bounded on both sides.
				if(blocks[i][j].isBlockTempFull() && row < blocks.length && column >= 0 && column < blocks[row].length
						&& blocks[row][column].isBlockFull()) {
					return(true);
				}
			}
		}
		return(false);
	}
	
	/**
	 * Removes every full row and moves the rows above it down by one.
	 * @return the number of rows removed
	 */
	public int checkForFullRows() {
		int fullRows = 0;
		// Scans from the bottom up.
		for(int i = blocks.length - 1; i >= 0; i--) {
			boolean isRowFull = true;
			for(FieldBlocks block : blocks[i]) {
				isRowFull = isRowFull && block.isBlockFull();
			}
			if(isRowFull) {
				// Copies from the top row downwards starting at the cleared row, so every row k -
				// 1 is read before it is overwritten.
				for(int k = i; k > 0; k--) {
					for(int j = 0; j < blocks[k].length; j++) {
						blocks[k][j].setIsBlockFull(blocks[k - 1][j].isBlockFull());
						// The colour moves with the full flag so landed blocks keep their colour.
						// The temporary flag is not moved.
						blocks[k][j].getBlockLabel().setBackground(blocks[k - 1][j].getBlockLabel().getBackground());
					}
				}
				// Nothing lies above row 0, so it is emptied.
				for(FieldBlocks block : blocks[0]) {
					block.setIsBlockFull(false);
					block.resetColor();
				}
				fullRows++;
				//The rows above moved into this one, so it is checked again
				i++;
			}
		}
		return(fullRows);
	}
}
