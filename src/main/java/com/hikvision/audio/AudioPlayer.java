/*
 * Plays audio through an Android AudioTrack in streaming mode. startPlay sizes the buffers for the
 * audio type, opens the decoder in AudioCodec and starts the track. inputData then adds incoming
 * bytes to an accumulation buffer, demuxing RTP first when enabled, and decodes every complete
 * frame. Each decoded block goes to the optional data callback and then to the track. State moves
 * between START, STOP and RELEASE: stopPlay pauses and keeps the track and buffers so a later
 * startPlay only resumes, while closePlay drops them. The sample rate must be set through
 * setAudioPlayParam before startPlay creates the track.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * 
 * 音频引擎类AudioPlayer ：  音频on Android播放器实现 <br/>
 */
class AudioPlayer 
{
	
    private final String TAG = "AudioPlayer";
    // 打印调试信息
	private final boolean DEBUG = false; 
	
	private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT; 
    
	// 扬声器播放接口 
	private AudioTrack mAudioPlayer = null; 
	
	// 音频编解码接口
	private AudioCodec mAudioCodec = null;  
    
	// 回调函数
	private AudioEngineCallBack.PlayDataCallBack mDataCallBack = null;
		 
    // 解码输出音频数据
	private byte []mDecOutBuffer = null; 
	/**
	 * Holds input not yet decoded; mDataBufferOffset counts the valid bytes at its start.
	 */
	private byte []mDataBuffer = null; 
	 // 解码输入音频数据
	private byte []mDecInBuffer = null;  
	
	/**
	 * Receives the RTP-demuxed payload (10240 bytes, allocated in startPlay) before it is added to
	 * mDataBuffer.
	 */
	private byte []mDemuxOutBuffer = null;
		
	private final int ADTS_LENGTH = 7; // ADTS的头字节数
	
	/**
	 * Play states; an instance begins in RELEASE, so startPlay must run first.
	 */
	private final int PLAY_STATUS_START = 0;
	private final int PLAY_STATUS_STOP  = 1;
	private final int PLAY_STATUS_RELEASE  = 2;
	
	//  音频格式
	private int mAudioType = 1;
	// 采样帧率 
	private int mSampleRateInHz =  8000;
	
	/**
	 * Capacity of mDataBuffer; only types 5, 6, 9 and 10 change it in initAudioFormat.
	 */
	private int mDataBufferSize = 8000;
	//mDecInBuffer 长度
	private int mDecInBufferSize = 320;  
	
	private int mDataBufferOffset = 0;
	                     
	 // 解码输出音频数据长度
	private int mDecOutSize = 640;
	
	// AudioTrack 缓冲区大小
	private int mPlayBufferSize = 0; 
	
	private int mPlayState = PLAY_STATUS_RELEASE;
	
	// RTP转发使用
	private boolean mbRTPType = false;
		
	/**
	 * 
	 * 构造初始化函数 AudioPlayer <br/>
	 * 
	 */
	public AudioPlayer(AudioCodec player)
	{			
		mAudioCodec = player;	
	}

	/**
	 * 
	 * 切换模式 changeSpeaker <br/>
	 * 
	 */	
	public synchronized int changeSpeaker(int streamType)
	{	
		// Switching output stream is only allowed while playing, because it needs the live track
		// and mPlayBufferSize.
		if(mPlayState != PLAY_STATUS_START)
		{
			return -2147483628;
		}
		
		try
		{
			switch(streamType)
			{
				case 0:
					// The new track is built before the old one is stopped, so a constructor
					// exception leaves the current track playing.
					AudioTrack mAuTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, mSampleRateInHz, CHANNEL_CONFIG,AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM);
					mAudioPlayer.stop();
					mAudioPlayer.release();
					mAudioPlayer = mAuTrack;
					
					break;
					
				case 1:
					AudioTrack mAuTrackMusic = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRateInHz, CHANNEL_CONFIG,AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM);				
					mAudioPlayer.stop();
					mAudioPlayer.release();
					mAudioPlayer = mAuTrackMusic;
					
					break;
					
				default:
					// Unknown stream types return an error code without touching the current
					// track.
					return -2147483645;
			}
		}
		catch(IllegalArgumentException e)
		{
			Log.i(TAG, "new AudioTrack exception: " + e.toString()); 
			return Integer.MIN_VALUE;		
		}
		
		try
		{
			// If play() fails, the new track is released and the state returns to RELEASE.
			mAudioPlayer.play(); 
		}
		catch (IllegalStateException e) 
		{  
			Log.i(TAG, "AudioTrack play exception: " + e.toString()); 
			mAudioPlayer.release();
			mAudioPlayer = null;
			mPlayState = PLAY_STATUS_RELEASE;
			return -2147483639;
		}
		
		return 0;
	}

	/**
	 * 
	 * 关闭播放 closePlay <br/>
	 * 
	 */
	public synchronized int closePlay()
	{
		// A second close, or a close before any start, returns an error code.
		if(mPlayState == PLAY_STATUS_RELEASE)
		{
			return -2147483644;
		}		

		if(mAudioPlayer != null)
		{
			// Queued audio is flushed before stop so no buffered samples play out after closing.
			mAudioPlayer.flush();
			mAudioPlayer.stop();
			mAudioPlayer.release();	
			mAudioPlayer = null;
		}

		mDataCallBack = null; 	
		
		mDecOutBuffer = null; 
		mDecInBuffer = null;
		
		mDataBuffer = null;
		mDataBufferOffset = 0;
		
		mDemuxOutBuffer = null;
			
		mPlayState = PLAY_STATUS_RELEASE;		
			
		return 0;	
	}
		

	/**
	 * 根据音频类型设置本地变量，取值范围有效
	 * @param audioType
	 */
	protected boolean initAudioFormat(int audioType)
	{
		// Maps the type to decoder frame sizes, e.g. types 1 and 2 decode 160-byte input frames
		// into 320 bytes of output. Unknown types return false and keep the sizes from an earlier
		// call.
		mAudioType = audioType;

		if(1 == audioType || 2 == audioType)
		{
			mDecInBufferSize = 320/2;  
			mDecOutSize = 320;
		}
		else if(3 == audioType)
		{
			mDecInBufferSize = 80;
			mDecOutSize = 160 *8;
		}
		else if(7 == audioType)
		{
			mDecInBufferSize = 40;
			mDecOutSize = 480;
		}
		else if(4 == audioType)
		{
			mDecInBufferSize = 80;
			mDecOutSize = 640;
		}
		else if(8 == audioType)
		{
			mDecInBufferSize = 10;			
			mDecOutSize = 80*2;
		}
		else if(5 == audioType)
		{
			mDecInBufferSize = 144;
			mDecOutSize = 4608;
			
			mDataBufferSize = 115200;
		}
		else if(6 == audioType || 9 == audioType || 10 == audioType)
		{
			mDecInBufferSize = 2048;
			mDecOutSize = 1024*2;
			mDataBufferSize = 1024*100;
		}
		else
		{
			return false;
		}
		
		return true;
	}	
		
	/**
	 * 输入待播放的音频数据
	 * @param data
	 * @param DataLen
	 * @return
	 */
	public synchronized int inputData(byte[] data, int DataLen)
	{
		if(mPlayState != PLAY_STATUS_START)
		{
			return -2147483628;
		}
				
		if(0 >= DataLen || null == data)
		{
			return -2147483645;
		}

		// Input that would overflow the accumulation buffer is rejected before anything is copied;
		// the check uses the raw length, before any demuxing.
		if (mDataBufferOffset + DataLen > mDataBuffer.length)
		{
			return -2147483631;
		}
		
		if(mbRTPType)
		{
			// The demuxed payload length replaces DataLen for the copy and the offset update.
			DataLen = mAudioCodec.demuxAudioData(data, DataLen, mDemuxOutBuffer);
			System.arraycopy(mDemuxOutBuffer, 0, mDataBuffer, mDataBufferOffset, DataLen);
		}
		else
		{
			System.arraycopy(data, 0, mDataBuffer, mDataBufferOffset, DataLen);
		}
		mDataBufferOffset += DataLen;

		int nOffset = 0;
		// Type 6 input is treated as an ADTS-framed AAC stream whose frames have variable length.
		if(mAudioType == 6)
		{
			int decRet = 0;
			int nAdTsLen = 0;
			// Each pass finds one sync word, reads that frame's length and decodes the frame if
			// all of it has arrived.
			while(mDataBufferOffset >= ADTS_LENGTH)
			{
				// 本次查找的起始位置
				int nStart = nOffset;

				// 查找ADTS帧同步字
				while(nOffset < (nStart + mDataBufferOffset - 2))
				{
					// Matches the ADTS sync pattern 0xFFF with layer 00 and no CRC, for either
					// MPEG ID bit (second byte 0xF1 or 0xF9).
					if(((mDataBuffer[nOffset] & 0xFF) == 0xFF)
						&&(((mDataBuffer[nOffset+1] & 0xFF) == 0xF9 )||((mDataBuffer[nOffset+1] & 0xFF) == 0xF1 )))
					{
						break;
					}

					nOffset += 1;					
				}
				
				// 未找到帧头, 直接丢弃剩余缓存 
				if(nOffset == (nStart + mDataBufferOffset - 2))
				{
					// With no sync word the buffered bytes cannot be framed, so they are all
					// dropped.
					nOffset = 0;
					mDataBufferOffset = 0; 
					break;
				}

				// Bytes skipped before the sync word are removed from the count: new count = old
				// count - (nOffset - nStart).
				mDataBufferOffset = mDataBufferOffset + nStart - nOffset;

				// 获得的ADTS长度包括ADTS帧头部
				nAdTsLen = (mDataBuffer[nOffset + 3] & 0x03) << 11
				| (mDataBuffer[nOffset + 4] & 0xFF) << 3
				| (mDataBuffer[nOffset + 5] & 0xE0) >> 5;

				// A length shorter than the header or larger than the decoder input buffer (2048)
				// is taken as corrupt, and all buffered data is dropped.
				if(nAdTsLen < ADTS_LENGTH || nAdTsLen > mDecInBufferSize)
				{
					if(DEBUG)
					{
						Log.e(TAG, "per frame with ADTS length wrong!!"); 
					}
					
					mDataBufferOffset = 0;
					return -2147483630;
				}

				if(nAdTsLen > mDataBufferOffset)
				{
					// A partial frame stays buffered, and the next call completes it.
					break;
				}

				// 拷贝AAC帧数据
				System.arraycopy(mDataBuffer, nOffset, mDecInBuffer, 0, nAdTsLen);
				
				// The whole ADTS frame, header included, is passed to the decoder.
				decRet = mAudioCodec.decodeAudioData(mDecInBuffer, nAdTsLen, mDecOutBuffer);
				if (decRet < 0)
				{
					mDataBufferOffset = 0;
					return -2147483640; 
				}
				else
				{
					// 调用播放回调函数
					if (mDataCallBack != null && decRet > 0)
					{
						mDataCallBack.onPlayDataCallBack(mDecOutBuffer,decRet);
					}
					
					// 扬声器播放
					mAudioPlayer.write(mDecOutBuffer, 0, decRet);
				}
				
				// 移动到下一帧
				mDataBufferOffset = mDataBufferOffset - nAdTsLen; 				
				nOffset += nAdTsLen; 
			}

			// 为解码剩余缓存拷贝到缓存头部
			System.arraycopy(mDataBuffer, nOffset, mDataBuffer, 0, mDataBufferOffset);
		}
		else if(mAudioType == 0)
		{
			// 直接写入PCM数据，小于0表示写入失败
			int ret = mAudioPlayer.write(mDataBuffer, 0, mDataBufferOffset);
			// Raw PCM (type 0) skips decoding; only the ret bytes the track accepted are removed,
			// and the rest is shifted down for the next call.
			if (ret < 0)
			{					
				mDataBufferOffset = 0;
				return -2147483640; 
			}
			else
			{
				mDataBufferOffset = mDataBufferOffset - ret;				
				System.arraycopy(mDataBuffer, ret, mDataBuffer, 0, mDataBufferOffset);
			}			
		}
		else if (mAudioType == 5 || mAudioType == 9 || mAudioType == 10)
		{
			
			// Types 5, 9 and 10 decode DataLen bytes from the start of the buffer on each call,
			// then remove that many bytes.
			int decRet = mAudioCodec.decodeAudioData(mDataBuffer, DataLen, mDecOutBuffer);
			if (decRet < 0)
			{		
				mDataBufferOffset = 0;
				return -2147483640; 
			}
									
			// 调用播放回调函数
			if (mDataCallBack != null)
			{
				mDataCallBack.onPlayDataCallBack(mDecOutBuffer,decRet);
			}
			
			// 扬声器播放
			mAudioPlayer.write(mDecOutBuffer, 0, decRet);
			
			// 移除已解码的数据
			mDataBufferOffset = mDataBufferOffset - DataLen; 
			System.arraycopy(mDataBuffer, DataLen, mDataBuffer, 0, mDataBufferOffset);		
		}
		else
		{		
			//  循环拷贝输入数据
			int nLoopCount = mDataBufferOffset / mDecInBufferSize; // 循环解码的次数				
			int decRet = 0; 
			
			for(int i = 0;i < nLoopCount; i++)
			{
				// 拷贝一帧数据给解码库
				System.arraycopy(mDataBuffer,i*mDecInBufferSize, mDecInBuffer, 0, mDecInBufferSize);				
				decRet = mAudioCodec.decodeAudioData(mDecInBuffer, mDecInBufferSize, mDecOutBuffer);
				if (decRet < 0)
				{		
					mDataBufferOffset = 0;
					return -2147483640; 
				}
				
				// 调用播放回调函数
				if (mDataCallBack != null)
				{
					mDataCallBack.onPlayDataCallBack(mDecOutBuffer,decRet);
				}
				// 扬声器播放
				mAudioPlayer.write(mDecOutBuffer, 0, decRet);
							
				mDataBufferOffset = mDataBufferOffset - mDecInBufferSize;				
			}
						
			System.arraycopy(mDataBuffer, nLoopCount*mDecInBufferSize,mDataBuffer, 0, mDataBufferOffset);									
		}
		
		return 0;
	}
			
	/**
	 * 
	 * 设置播放回调 setAudioDataCallBack <br/>
	 * 
	 */
	public synchronized void setAudioDataCallBack(AudioEngineCallBack.PlayDataCallBack dataCallBack)
	{
		mDataCallBack = dataCallBack;
	}

	public synchronized void setErrorInfoCallBack(AudioEngineCallBack.ErrorInfoCallBack errCallBack)
	{
		
	}
	
	/**
	 * Only the sample rate is taken; it is used the next time startPlay creates a track from
	 * RELEASE.
	 */
	public void setAudioPlayParam(AudioCodecParam param)
	{
		mSampleRateInHz = param.nSampleRate;
	}
	
	public void setRTPType(boolean bRTPFlag)
	{
		mbRTPType = bRTPFlag;
	}
	
	/**
	 * 
	 * 开始播放 startPlay <br/>
	 * 
	 */
	public synchronized int startPlay(int audioType)
	{
		if (mPlayState == PLAY_STATUS_START)
		{
			return -2147483628;
		}

		// From STOP the existing track, decoder and buffers are reused, and only play() is called
		// again.
		if(mPlayState != PLAY_STATUS_STOP)  
		{
			// 初始化并打开播放
			initAudioFormat(audioType);
			
			// 初始化解码器
			if(audioType != 0)
			{				
				int decRet = mAudioCodec.openAudioDecoder(audioType);
				if(decRet != 0)
				{
					return decRet;
				}
			}
			
			mDecInBuffer = new byte[mDecInBufferSize];
			mDecOutBuffer = new byte[mDecOutSize];
			mDataBuffer = new byte[mDataBufferSize];		
					
			// 内存申请失败
			if(mDecInBuffer == null  ||mDecOutBuffer == null ) 
			{		
				return -2147483646;
			}
			if(mDataBuffer == null)
			{
				return -2147483646;
			}
			
			// RTP解封装输出缓存
			mDemuxOutBuffer = new byte[10240];
			if(mDemuxOutBuffer == null)
			{
				return -2147483646;
			}
			
			// The platform minimum buffer size becomes the track buffer; changeSpeaker reuses it
			// for replacement tracks.
			mPlayBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
		
			try
			{
				mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRateInHz, CHANNEL_CONFIG,AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM);							
			}
			catch (IllegalArgumentException e) 
			{  
				Log.i(TAG, "new AudioTrack exception: " + e.toString()); 
				return Integer.MIN_VALUE;		
			}

			mAudioPlayer.setStereoVolume(0.5f, 0.5f);
		}
		
		try
		{
			mAudioPlayer.play(); 
		}
		catch (IllegalStateException e) 
		{  
			// On play failure the track is released, but mPlayState keeps its earlier value.
			Log.i(TAG, "AudioTrack play exception: " + e.toString()); 
			mAudioPlayer.release();
			mAudioPlayer = null;
			return -2147483639;
		}
		
		mPlayState = PLAY_STATUS_START;			
		return 0;	
	}

	/**
	 * 
	 * 停止播放 stopPlay <br/>
	 * 
	 */
	public synchronized int stopPlay()
	{
		if (mPlayState != PLAY_STATUS_START) 
		{
			return -2147483628;
		}
		
		if (mAudioPlayer != null) 
		{			
			// pause plus flush discards queued audio but keeps the track, so startPlay can resume
			// without reinitialising.
			mAudioPlayer.pause();
			mAudioPlayer.flush();
		}
		
		// Undecoded input is discarded so playback after a resume does not start mid-frame with
		// stale bytes.
		mDataBufferOffset = 0;  
		mPlayState = PLAY_STATUS_STOP;
		return 0;
	}

}
