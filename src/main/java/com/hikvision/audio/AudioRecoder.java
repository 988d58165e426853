/*
 * Records PCM audio with an Android AudioRecord, encodes it through AudioCodec and passes encoded
 * frames, RTP-muxed when enabled, to a record callback. startRecord builds the recorder from
 * RELEASE and registers this object as its position listener with a notification period. Each
 * onPeriodicNotification then reads one buffer of PCM, hands the raw samples to the capture
 * callback and encodes them in 320-byte steps. stopRecord stops capture but keeps the recorder, so
 * a later startRecord only restarts it; closeRecord releases it. The microphone and sample rate
 * must be set while released, before startRecord creates the recorder.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * 
 * 音频引擎类AudioRecoder ：  音频on Android录音实现 <br/>       
 */
class AudioRecoder implements AudioRecord.OnRecordPositionUpdateListener
{
	private final String TAG = "AudioRecoder";

	private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	
	private final int RECORD_STATUS_START = 0;
	private final int RECORD_STATUS_STOP  = 1;
	private final int RECORD_STATUS_RELEASE  = 2;
	
	// 回调函数
    private AudioEngineCallBack.RecordDataCallBack mDataCallBack = null;  
    
    //采集音频数据回调函数
    private AudioEngineCallBack.CaptureDataCallBack mCapDataCallBack = null;
    
   /**
    * Static, so one callback is shared by every instance; the setAudioDataCallBack overload sets
    * it and closeRecord does not clear it.
    */
   private static AudioEngineCallBack.AMerDataCallBack mAMerDataCallBack = null; 
	
	private byte []mAudioBuffer = null; 
	private byte []mEncOutBuffer = null;
	private byte []mMuxOutBuffer = null;
	
	private int mMic = MediaRecorder.AudioSource.MIC;

	// 采样帧率  
	private int mSampleRateInHz = 8000;

	// 40ms  一帧数据
	private int mPeriodInFrames = mSampleRateInHz / 25 * 1;
	
		
	// MediaRecord 回调函数 buff
	private int mBuffLen = mPeriodInFrames * 2;
	// 编码输出数据
	private int mEncOutBufferSize = mPeriodInFrames * 2 ; 	
	
	private int mRecordState = RECORD_STATUS_RELEASE;
	
	private AudioCodec mAudioCodec = null;
	
	private AudioRecord mAudioRecorder = null;
	// RTP转发使用
	private boolean mbRTPType = false;
	
	private int mMinBufferSize = 0;

	/**
	 * 构造初始函数 AudioRecoder <br/>
	 */	
	public AudioRecoder(AudioCodec recoder)
	{				
		mAudioCodec = recoder;
	}

	private void mixAudio(byte[] data, int dataLen)
	{
		if((data != null || dataLen > 0) && mAMerDataCallBack != null)
		{
			mAMerDataCallBack.onAMerDataCallBack(data, dataLen);
		}
	}

	private void rtpAudio(byte[] data, int dataLen)
	{
		if((data != null || dataLen > 0) && mAMerDataCallBack != null)
		{
			mAMerDataCallBack.onAMerDataCallBack(data, dataLen);
		}
	}
	
	/**
	 * 
	 * 释放AudioRecoder占用的资源 close <br/>
	 */
	public synchronized int closeRecord()
	{	
		// Closing while already released returns an error code.
		if(mRecordState == RECORD_STATUS_RELEASE )
		{
			return -2147483646;
		}
		
		if(mAudioRecorder != null)
		{
			// Stopping and clearing the listener before release ensures no further periodic
			// notifications reach this object.
			mAudioRecorder.stop();
			mAudioRecorder.setRecordPositionUpdateListener(null);
			mAudioRecorder.release();
			mAudioRecorder = null;
		}

		// Only the record callback is cleared; the capture and shared mix callbacks stay set.
		mDataCallBack = null;
		
		mEncOutBuffer= null;
		mMuxOutBuffer= null;
		
		Log.i(TAG, "close record");
		mRecordState = RECORD_STATUS_RELEASE;
	
		return 0;
	}
		

    /** 
     * 根据采集安格式设置音频寄存 
     * 采集的格式均为PCM格式     
     * @param  采集的音频格式
     * @return 参数是否正确，总是真
     */
	protected boolean initAudioFormat(int audioformat)
	{			
		// Default read buffer is 320 bytes (160 mono 16-bit frames, 20 ms at 8 kHz); types 5, 6
		// and 10 use 640 bytes and type 9 uses 960 bytes.
		mBuffLen = 160*2;
		mPeriodInFrames = mBuffLen / 2;
		mEncOutBufferSize = 320; // 编码输出数据
					
		if(6 == audioformat || 5 == audioformat || 10 == audioformat)
		{
			mEncOutBufferSize = 1024*2;
			mBuffLen = 320*2;
			mPeriodInFrames = mBuffLen / 2;
		}
		else if(9 == audioformat)
		{
			mEncOutBufferSize = 1280;			
			mBuffLen = 960;
			mPeriodInFrames = mBuffLen / 2;
		}
	   
		return true;
	}
	
	@Override
	public void onMarkerReached(AudioRecord arg0)
	{
	}

	@Override
	public synchronized void onPeriodicNotification(AudioRecord recorder)
	{
		// Notifications that arrive after stop or close are ignored.
		if(mRecordState != RECORD_STATUS_START )
		{
			return;
		}
		
		int dataLength = 0;				
		if(recorder != null) // 定时读取
		{
			dataLength = recorder.read(mAudioBuffer, 0, mAudioBuffer.length);
			
			// The capture callback is only reached when a record callback is also set.
			if (dataLength > 0 && mDataCallBack != null)
			{
				// 采集数据回调
				if(null != mCapDataCallBack)
				{
					mCapDataCallBack.onCaptureDataCallBack(mAudioBuffer, dataLength);
				}
					
				int encRet = 0;
				
				// 每次编码320字节，直到数据处理完
				while(true)
				{
					// Each pass encodes the first 320 bytes and then shifts the rest down; for
					// example, 960 bytes read give three passes with 640, then 320, then 0 bytes
					// left.
					encRet = mAudioCodec.encodeAudioData(mAudioBuffer, 320, mEncOutBuffer);					
					if (encRet > 0)
					{						 
						 if(mbRTPType)
						 {
							 // Muxing replaces encRet with the length of the RTP-wrapped output.
							 encRet = mAudioCodec.muxAudioData(mEncOutBuffer, encRet, mMuxOutBuffer);
							 mDataCallBack.onRecordDataCallBack(mMuxOutBuffer, encRet);
						 }
						 else
						 {
							 mDataCallBack.onRecordDataCallBack(mEncOutBuffer, encRet);
						 }
				
					}
									
					dataLength -= 320;
					if(dataLength <= 0)
					{
						return;
					}
					System.arraycopy(mAudioBuffer, 320, mAudioBuffer, 0, dataLength);
				}
			}
			// Reached when the read returned no data or no record callback is set.
			Log.i(TAG, "read bytes is 0");
		}
		else
		{
			Log.i(TAG, "record obj is null");
			return;
		}		
	}
	
	/**
	 * 
	 * 设置采集回调函数 setAudioDataCallBack <br/>
	 */
	public synchronized void setAudioDataCallBack(AudioEngineCallBack.RecordDataCallBack dataCallBack)
	{		
		mDataCallBack = dataCallBack;
	}

	/**
	 * 
	 * 设置采集数据回调函数 setAudioDataCallBack <br/>
	 */
	public synchronized void setAudioDataCallBack(AudioEngineCallBack.CaptureDataCallBack capDataCallBack)
	{
		mCapDataCallBack = capDataCallBack;
	}
	
	/**
	 * 
	 * 设置采集全部数据回调函数 setAudioDataCallBack <br/>
	 */
	public synchronized void setAudioDataCallBack(AudioEngineCallBack.AMerDataCallBack aMerDataCallBack)
	{
		mAMerDataCallBack = aMerDataCallBack;
	}
	
	/**
	 * 
	 * 设置采集参数 setAudioPlayParam <br/>
	 */
	public void setAudioPlayParam(AudioCodecParam param)
	{
		mSampleRateInHz = param.nSampleRate;
	}

	/*
	 * 设置RTP封装传输 setRTPType <br/>
	 */
	public void setRTPType(boolean bRTPFlag)
	{
		mbRTPType = bRTPFlag;
	}
	
	/**
	 * 
	 * 设置采集麦克风 setMicroPhone <br/>
	 */
	int setMicroPhone(int microPhone)
	{	
		// The source can only change while released, because it is only used when startRecord
		// constructs the AudioRecord.
		if(mRecordState != RECORD_STATUS_RELEASE )
		{
			return -2147483628;
		}
	
		switch (microPhone)
		{
			case 0:
				mMic = MediaRecorder.AudioSource.DEFAULT;
				break;

			case 1:
				mMic = MediaRecorder.AudioSource.MIC;
				break;

			case 2:
				mMic = MediaRecorder.AudioSource.CAMCORDER;
				break;			
			default:
				return -2147483645; 
		}	
		
		return 0;
	}
	
	/**
	 * 
	 * 开始采集数据 start <br/>
	 */
	public int startRecord(int audiotype)
	{		
		// 没有stop
		if (mRecordState == RECORD_STATUS_START)
		{
			return -2147483628;   
		}
			
		try
		{	
			// init and start Recorder
			if(mRecordState == RECORD_STATUS_RELEASE)  // 释放 
			{											
				// Full setup happens only from RELEASE; from STOP the method goes straight to
				// startRecording on the existing recorder.
				mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT); 
				
				mAudioRecorder = new AudioRecord(mMic,mSampleRateInHz,CHANNEL_CONFIG,AUDIO_FORMAT,mMinBufferSize);
				if(mAudioRecorder == null)
				{
					return Integer.MIN_VALUE;
				}
								
				// media recorder is not avaliable
				if(mAudioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED)
				{
					Log.i(TAG, "AudioRecord STATE_UNINITIALIZED");
					mAudioRecorder.release();
					mAudioRecorder = null;
					return Integer.MIN_VALUE;			
				}
					
				// The buffer sizes depend on the type, so this must run before mAudioBuffer and
				// the notification period are set.
				initAudioFormat(audiotype);
				
				mAudioBuffer = new byte[mBuffLen];		
				
				if(mAudioBuffer == null)
				{
					mAudioRecorder = null;
					return -2147483646;
				}

				// 设置采集回调函数
				mAudioRecorder.setRecordPositionUpdateListener(this);
				
				// The period in frames sets how often onPeriodicNotification fires, e.g. 160
				// frames at 8 kHz means every 20 ms.
				int  nRet = mAudioRecorder.setPositionNotificationPeriod(mPeriodInFrames);				
				if(nRet < 0) 
				{
					mAudioRecorder.release();
					mAudioRecorder = null;
					return  Integer.MIN_VALUE;
				}
				
				nRet = mAudioCodec.openAudioEncoder(audiotype);
				if(nRet != 0)
				{
					mAudioRecorder.release();
					mAudioRecorder = null;
					return nRet;
				}
					
				mEncOutBuffer = new byte[mEncOutBufferSize];
				if(mEncOutBuffer == null)
				{
					mEncOutBuffer= null;
					return -2147483646;
				}
				
				// RTP封装存放位置
				mMuxOutBuffer = new byte[3*1024];
				if(mMuxOutBuffer == null)
				{
					mMuxOutBuffer = null;
					return -2147483646;
				}
			}

			mAudioRecorder.startRecording();

		}
		catch(Exception e) 
		{
			// Any setup exception releases the recorder and leaves the state unchanged.
			Log.i(TAG, "AudioRecord record exception: " + e.toString());
			if(mAudioRecorder != null)
			{
				mAudioRecorder.release();
			}
			mAudioRecorder = null;
			return -2147483632;
		}
		
		// A first blocking read checks that capture delivers data; those bytes are not passed to
		// any callback.
		int dataLength = mAudioRecorder.read(mAudioBuffer, 0, mAudioBuffer.length);
        if(dataLength < 0)
        {
        	// The state is set to START first because closeRecord returns early in RELEASE, and
        	// cleanup would otherwise be skipped on a first start.
        	mRecordState = RECORD_STATUS_START;
        	closeRecord();
        	return -2147483632;
        }
		
		mRecordState = RECORD_STATUS_START;
		if(mAudioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
		{
			closeRecord();
			Log.e(TAG, "AudioRecord RECORDSTATE_STOPPED");
			return  -2147483632;	
		}
		
		return 0;		
	}
	
	/**
	 * 
	 * 停止采集数据 stopRecord <br/>
	 */
	public synchronized int stopRecord()
	{	
		// 没有start
		if (mRecordState != RECORD_STATUS_START)
		{
			return -2147483628;   
		}
			
		// recorder not null
		if (mAudioRecorder != null)
		{
			// The recorder, listener and buffers are kept; STOP lets startRecord skip
			// reinitialisation.
			mAudioRecorder.stop();
		}
		
		Log.i(TAG, "stop record");
		mRecordState = RECORD_STATUS_STOP;
		return 0;		
	}
}
