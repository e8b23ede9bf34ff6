/*
 * Listens for incoming SMS broadcasts and rebuilds each message from its PDUs. It passes the body
 * of the first message whose sender address matches MESSAGE_ADDRESS_FROM, ignoring case, to
 * onReceiveSMS. That method does nothing here and is the hook for subclasses.
 */
package com.renvivia.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class ReceiveSmsService extends BroadcastReceiver
{
    private static final String MESSAGE_ADDRESS_FROM = "RenviVia";
    public static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    public ReceiveSmsService()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(ACTION))
        {
            SmsMessage[] msgs = null;
            Bundle bundle = intent.getExtras();

            if (bundle != null)
            {

                // Each PDU is a raw byte array; one broadcast may hold several, for example the
                // parts of a long message.
                Object[] pdus = (Object[])bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];

                for(int i=0; i<msgs.length; i++)
                {
                    msgs[i]= SmsMessage.createFromPdu((byte[])pdus[i]);
                }

                for(SmsMessage msg: msgs)
                {
                    if(msg.getDisplayOriginatingAddress().equalsIgnoreCase(MESSAGE_ADDRESS_FROM))
                    {
                        onReceiveSMS(msg.getMessageBody());
                        // Only the first matching part is delivered; later parts from the same
                        // sender are skipped.
                        break;
                    }
                }
            }
        }
    }

    public void onReceiveSMS(String message) { }
}
