/*
 * Fills the four rotation layouts of this piece as board cells around the pivot (x, y).
 * coordinates[r][b] holds the column, then the row, of block b in rotation r, and block 0 is the
 * pivot in every rotation. Rotations 0 and 2 are the same flat layout; 1 and 3 are the same
 * upright one.
 */
import java.awt.Color;

/**
 * Implements the "InvZ" shaped tetromino which extends the parent class
 * "TetrominoParentClass" and defines the specific coordinates of its 4 rotations.
 */
public class InvZTetromino extends TetrominoParentClass {
	
	public InvZTetromino(int rotation) {
		super(rotation);
		color = new Color (229,20,83);
		build();
	}

	protected void build() {

		// Rotation 0 puts blocks at x and x+1 on row y and at x-1 and x on row y+1; a pivot of (4,
		// 2) gives (4,2), (5,2), (4,3), (3,3).
		coordinates[0][0][0] = x;
		coordinates[0][0][1] = y;

		coordinates[0][1][0] = x + 1;
		coordinates[0][1][1] = y;

		coordinates[0][2][0] = x;
		coordinates[0][2][1] = y + 1;

		coordinates[0][3][0] = x - 1;
		coordinates[0][3][1] = y + 1;
		
		// Rotation 1 is upright: (x, y-1), (x, y), (x+1, y), (x+1, y+1).
		coordinates[1][0][0] = x;
		coordinates[1][0][1] = y;

		coordinates[1][1][0] = x;
		coordinates[1][1][1] = y - 1;

		coordinates[1][2][0] = x + 1;
		coordinates[1][2][1] = y;

		coordinates[1][3][0] = x + 1;
		coordinates[1][3][1] = y + 1;
		
		coordinates[2][0][0] = x;
		coordinates[2][0][1] = y;

		coordinates[2][1][0] = x + 1;
		coordinates[2][1][1] = y;

		coordinates[2][2][0] = x;
		coordinates[2][2][1] = y + 1;

		coordinates[2][3][0] = x - 1;
		coordinates[2][3][1] = y + 1;

		coordinates[3][0][0] = x;
		coordinates[3][0][1] = y;

		coordinates[3][1][0] = x; 
		coordinates[3][1][1] = y - 1;

		coordinates[3][2][0] = x + 1;
		coordinates[3][2][1] = y;

		coordinates[3][3][0] = x + 1;
		coordinates[3][3][1] = y + 1;
	}
}
