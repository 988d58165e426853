/*
 * Draws a red outline rectangle that follows a one-finger drag, and on release reports the drag's
 * start and end points scaled to 0 to 255 through Zoom3DListener. onTouchEvent passes every event
 * to zoom3D. zoom3D records the down point, rebuilds the rectangle bounds on each move, and
 * requests a redraw. onDraw paints those bounds only while IsDraw is set. On release zoom3D clears
 * IsDraw, so the next draw erases the box, and then converts the coordinates and calls the
 * listener.
 */
package hik.bussiness.isms.vmsphone.widget.ptzgesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gxlog.GLog;

public class PTZ3DView extends View
{
    private static final String TAG = "PTZ3DView";


    private Context ctx = null;

    private Paint pen;
    private Bitmap cashBitmap;
    private Canvas cashCanvas;
    
    /**
     * Down point of the current drag in view pixels; on release it is overwritten with its 0 to
     * 255 value.
     */
    private float lastX;
    private float lastY;

    private int mCurrX;
    private int mCurrY;
    
    /**
     * Rectangle edges, kept ordered so left <= right and top <= bottom; onDraw zeroes them
     * whenever it runs while IsDraw is false.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    
    private boolean IsDraw = false;

    /**
     * PTZ3D拉框放大控件
     * @param ctx
     */
	public PTZ3DView(Context ctx)
    {
        super(ctx);
        this.ctx = ctx;
        Init(ctx);
    }

    public PTZ3DView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        this.ctx = ctx;
        
    }

    public PTZ3DView(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
        this.ctx = ctx;
    }

    /**
     * Has no body, so the calls from the one-argument constructor and from each ACTION_DOWN do
     * nothing.
     */
    void Init(Context ctx)
    {
       
    }
    
    /**
     * Creates the 1-pixel red stroke paint; onDraw calls this on every drawn frame, and the null
     * check keeps later calls from allocating.
     */
    public void init(){
    	if (null == pen)
        {
			pen = new Paint(); // 创建画笔
			pen.setColor(Color.RED);
			pen.setStyle(Paint.Style.STROKE);
			pen.setStrokeWidth(1.0f);
			pen.setAntiAlias(true); // 消除锯齿
			pen.setDither(true);
    	}
    
    }
    
    /**
     * 设置监听
     * @param lis
     */
    public void setOnZoom3DListener(Zoom3DListener lis){
    	mOnViewChangeListener = lis;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // After a release this branch erases the box: nothing is painted and the bounds are reset.
        if (!IsDraw)
        {
        	left = 0;
        	top = 0;
        	right = 0;
        	bottom = 0;
            return;
        }
        init();
        int width = getWidth();
        int height = getHeight();

        // A fresh view-sized bitmap is made for every frame and recycled after it is copied, so no
        // buffer outlives a single draw.
        cashBitmap = null;
        // 定义cash画图缓冲区
        if (null == cashBitmap)
            cashBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    
        cashCanvas = new Canvas(cashBitmap);
        
        //画矩形框
        cashCanvas.drawRect(left, top, right, bottom, pen);
        
        //加载画布
        canvas.drawBitmap(cashBitmap, 0, 0, pen);
        
        //清除缓冲区
        if (cashBitmap != null && !cashBitmap.isRecycled())
		{
			cashBitmap.recycle();
		}
        cashBitmap = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consumes every event so that the rest of the gesture after ACTION_DOWN keeps coming to
        // this view.
        zoom3D(event);
        return true;
    }

    //处理拉框手势
    public void zoom3D(MotionEvent event)
    {
    	//获取坐标
    	mCurrX = (int) event.getX();
        mCurrY = (int) event.getY();
        switch (event.getAction())
        {
            //按下
        	case MotionEvent.ACTION_DOWN:
        		Init(ctx);
                lastX = mCurrX;
                lastY = mCurrY;
                
                IsDraw = true;
                break;
                //移动
            case MotionEvent.ACTION_MOVE:
                // Y is held to the range 0 to height before it becomes a rectangle edge.
                if (mCurrY < 0)
                {
                	 mCurrY = 0;
             	 }
                else if(mCurrY > getHeight())
                {
                	mCurrY = getHeight();
                }
                //画矩形
                 if(lastX - mCurrX > 0)
                 {
                	 left = mCurrX;
                	 right = lastX;
                 }
                 else
                 {
                	 left = lastX;
                	 right = mCurrX;
                 }
                 if(lastY - mCurrY > 0)
                 {
                	 top = mCurrY;
                	 bottom = lastY;
                 }
                 else
                 {
                	 top = lastY;
                	 bottom = mCurrY;
                 }
                
                
                invalidate();
                break ;
                //释放
            case MotionEvent.ACTION_UP:
                // Clearing the flag before invalidate makes the next onDraw erase the box.
                IsDraw = false;
                
                invalidate();
            	
                // The up point is clamped to the view (X and Y) before it is scaled. Scaling
                // example with width 1080: x 540 gives 540*255/1080 = 127.5, which becomes 127
                // after truncation.
                GLog.e("send3D", "downX:" + lastX//左
                        + "---downY:" + lastY//上
                        + "---upX:" + mCurrX//右
                        + "---upY:" + mCurrY);//下
                
                mCurrX = Math.max(0, Math.min(mCurrX, getWidth()));
                mCurrY = Math.max(0, Math.min(mCurrY, getHeight()));
                //坐标转换为0～255坐标
                lastX = lastX * 255 / getWidth();
                mCurrX = mCurrX * 255 / getWidth();
                lastY = lastY * 255 / getHeight();
                mCurrY = mCurrY * 255 / getHeight();
                
                // A listener must be set before any drag ends, since it is called here without a
                // null check.
                mOnViewChangeListener.onZoom3D((int) lastX, (int) lastY, mCurrX, mCurrY);
            	break ;
            default:
                break;
        }

    }
    
    //放大缩小事件监听
    private Zoom3DListener mOnViewChangeListener;
    /**
     * Receives the down and up corners as 0 to 255 values, in touch order rather than sorted into
     * left, top, right and bottom.
     */
    public interface Zoom3DListener{
        // 放大 坐标已转换为0～255
        public void onZoom3D(int downX,int downY,int upX,int upY);
    }
}
