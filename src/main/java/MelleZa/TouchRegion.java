package MelleZa;

/*! \class TouchRegion
 *  \brief The screen rectangle of one drawn row, with the row's index.
 */
public class TouchRegion {
    private int index = -1;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public void setBounds(int index,int left,int top,int right,int bottom) {
        this.index = index;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /*! \return The row index when (x,y) lies inside the region, else -1.
     */
    public int hitTest(int x,int y) {
        if(x >= left && x < right && y >= top && y < bottom) {
            return index;
        }

        return -1;
    }
}
