import java.awt.Color;

/**
 * Class for the square Tetromino shape. It will always rotate in place
 */
public class SquareTetromino extends TetrominoParentClass{

    /**
     * Method constructor
     * @param rotation
     */
    public SquareTetromino(int rotation){
        super(rotation);
        // build must follow super, which allocates coordinates. Field initializers have already
        // set x to 4 and y to 2 by then.
        build();
        color = new Color(129, 56, 225);
    }

    /**
     * Method build
     * Builds the initial coordinates for the square Tetromino
     */
    protected void build(){
        //Two dimensional array at index 0
        coordinates[0][0][0] = x;
        coordinates[0][0][1] = y;

        coordinates[0][1][0] = x + 1;
        coordinates[0][1][1] = y;

        coordinates[0][2][0] = x;
        coordinates[0][2][1] = y + 1;

        coordinates[0][3][0] = x + 1;
        coordinates[0][3][1] = y + 1;

        //Square rotates in place, so the rest of the coordinates will be the same
        for(int i = 1; i < coordinates.length; ++i){
            for(int j = 0; j < coordinates[i].length; j++){
                for(int k = 0; k < coordinates[i][j].length; ++k){
                    // Every rotation holds the same four cells, so rotate changes the index but
                    // the square never moves. This copy must come after index 0 is filled.
                    coordinates[i][j][k] = coordinates[0][j][k];
                }
            }
        }

    }

}
