import java.awt.Color;

/**
 * Class for the Z shaped Tetromino. This class will build the shape at a 0 rotation
 * and then implement each rotation value
 */
public class ZTetromino extends TetrominoParentClass{

    /**
     * Method constructor
     * @param rotation
     */
    public ZTetromino(int rotation){
        super(rotation);
        build();
        color = new Color(153, 168, 167);
    }

    /**
     * Method build
     * Builds the initial coordinates for the Z shaped Tetromino
     */
    protected void build(){
        //Prepares to build the Tetromino shape at a rotation of 0
        coordinates[0][0][0] = x;
        coordinates[0][0][1] = y;

        // Block 0 is the pivot at (x, y). With the default x 4 and y 2, this rotation fills (4,2),
        // (3,2), (4,3) and (5,3).
        coordinates[0][1][0] = x - 1;
        coordinates[0][1][1] = y;

        coordinates[0][2][0] = x;
        coordinates[0][2][1] = y + 1;

        coordinates[0][3][0] = x + 1;
        coordinates[0][3][1] = y + 1;

        //Prepares to build the Tetromino shape at a rotation of 90 degrees
        coordinates[1][0][0] = x;
        coordinates[1][0][1] = y;

        coordinates[1][1][0] = x;
        // This is the vertical form: one cell above the pivot and two in column x - 1. With the
        // defaults it fills (4,2), (4,1), (3,2) and (3,3).
        coordinates[1][1][1] = y - 1;

        coordinates[1][2][0] = x - 1;
        coordinates[1][2][1] = y;

        coordinates[1][3][0] = x - 1;
        coordinates[1][3][1] = y + 1;

        //Prepares to build the Tetromino shape at a rotation of 180 degrees
        coordinates[2][0][0] = x;
        // Rotation 2 repeats rotation 0 and rotation 3 repeats rotation 1, so a Z shows only two
        // forms while rotate steps through all four indices.
        coordinates[2][0][1] = y;

        coordinates[2][1][0] = x - 1;
        coordinates[2][1][1] = y;

        coordinates[2][2][0] = x;
        coordinates[2][2][1] = y + 1;

        coordinates[2][3][0] = x + 1;
        coordinates[2][3][1] = y + 1;

        //Prepares to build the Tetromino shape at a rotation of 270 degrees
        coordinates[3][0][0] = x;
        coordinates[3][0][1] = y;

        coordinates[3][1][0] = x;
        coordinates[3][1][1] = y - 1;

        coordinates[3][2][0] = x - 1;
        coordinates[3][2][1] = y;

        coordinates[3][3][0] = x - 1;
        coordinates[3][3][1] = y + 1;

    }

}
