import java.awt.Color;

/**
 * Holds a shape's position and its cells for all four rotations. Subclasses fill coordinates in
 * build and call it from their constructor after super.
 */
public abstract class TetrominoParentClass {

    //Int representing how many times this Tetromino shape must be rotated before it's printed
    protected int rotation;
    //The color given to the Tetrominos
    protected Color color;
    //x and y values. X: [0][_[x]]. Y: [0][_[y]]
    protected int x = 4;
    /**
     * y grows downward, since move "down" increments it.
     */
    protected int y = 2;
    //Array holding the block coordinates of the tetromino for each rotation
    protected int[][][] coordinates;

    /**
     * Method constructor
     * Sets an int value that will be the number of times the Tetromino shape must be rotated before it's printed.
     * @param rotation
     */
    public TetrominoParentClass(int rotation){
        // rotation is not range checked; sendCoordinates needs 0 to 3 or it throws
        // ArrayIndexOutOfBoundsException.
        this.rotation = rotation;
        // Indexed as [rotation][block][0 for x, 1 for y]: four rotations of four blocks each.
        coordinates = new int[4][4][2];
        coordinates[0][0][0] = x;
        coordinates[0][0][1] = y;

    }

    /**
     * Method get color
     * @return color
     */
    protected Color getColor(){
        return this.color;
    }

    /**
     * Method send coordinates
     * Send the coordinates of the Tetromino that's being created
     * @return int[][] current coordinates
     */
    protected int[][] sendCoordinates(){
        // Returns the stored array itself, so a caller's changes show in this piece until the next
        // build.
        return coordinates[rotation];
    }

    /**
     * Method current rotation
     * Sends the number of times the tetromino shape must be rotated before it can be printed
     * @return current rotation index
     */
    public int getRotation(){
        return rotation;
    }

    /**
     * Method send specific coordinates
     * Send the coordinates that corresponds to the rotation index specified as parameter
     * @param rotation
     * @return Coordinates specified by the rotation index
     */
    public int[][] sendSpecificCoordinates(int rotation){
        return coordinates[rotation];
    }

    /**
     * Method to set new x and y values and rebuild the coordinates from tetromino
     */
    public void setXY(int x, int y){
        this.x = x;
        this.y = y;
        // All rotations are rebuilt around the new position, so a later rotation keeps the piece
        // in place.
        build();
    }

    /**
     * Method move
     * Moves the tetromino in the direction requested by the string parameter
     * @param direction
     */
    protected void move(String direction){
        // Any other string leaves the piece where it is. A null direction throws
        // NullPointerException.
        if(direction.contentEquals("left")){
            --x;
            build();
        }
        else if(direction.contentEquals("right")){
            ++x;
            build();
        }
        else if(direction.contentEquals("down")){
            ++y;
            build();
        }
    }

    /**
     * Method build
     * Creates the tetromino shape and its initial location
     */
    protected abstract void build();

    public int getX(){
        return x;
    }

    public int getY(){
        return y;
    }

    /**
     * Method rotate
     * Rotates the shape forward when direction is 1, otherwise backward. The rotation index wraps around between 0 and 3
     */
    protected void rotate(int direction){
        // Any value other than 1 rotates backward. Only the index changes, because build already
        // holds every rotation. For example, 3 forward becomes 0 and 0 backward becomes 3.
        if(direction == 1){
            if(rotation == 3){
                rotation = 0;
            }
            else{
                ++rotation;
            }
        }
        else{
            if(rotation == 0){
                rotation = 3;
            }
            else{
                --rotation;
            }
        }
    }


}
