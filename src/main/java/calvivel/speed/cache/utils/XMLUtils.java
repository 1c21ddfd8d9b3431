package calvivel.speed.cache.utils;

import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import calvivel.speed.cache.model.CallLogPhoneDetail;
import calvivel.speed.cache.model.MySMS;

public class XMLUtils {
    private static final String TAG = "XMLUtils";

    private static OnBackupCompleted onBackupCompleted;

    public static void setOnBackupCompleted(OnBackupCompleted onBackupCompleted) {
        XMLUtils.onBackupCompleted = onBackupCompleted;
    }

    public static int writeXml(List<CallLogPhoneDetail> logCalls) {
        int count = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
        String filename = formatter.format(new Date(System.currentTimeMillis()));
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/CalviVel/Call/");
        if (!file.exists()) {
            file.mkdirs();
        }
        File outFile = new File(file, filename);

        if (outFile.exists()) {
            outFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        XmlSerializer serializer = Xml.newSerializer();
        try {
            try {
                serializer.setOutput(fos, "UTF-8");
                serializer.startDocument(null, true);
                serializer.setFeature(
                        "http://xmlpull.org/v1/doc/features.html#indent-output", true);
                serializer.startTag("", "call_log");
                serializer.attribute("", "number", String.valueOf(logCalls.size()));
                for (CallLogPhoneDetail log : logCalls) {
                    serializer.startTag("", "log");

                    serializer.startTag("", "type");
                    serializer.text("" + log.type);
                    serializer.endTag("", "type");

                    serializer.startTag("", "date");
                    serializer.text("" + log.cTimeLong);
                    serializer.endTag("", "date");

                    serializer.startTag("", "number");
                    serializer.text(log.cNumber);
                    serializer.endTag("", "number");
                    serializer.endTag("", "log");
                    count++;
                }
                serializer.endTag("", "call_log");
                serializer.endDocument();
                serializer.flush();
                fos.close();
                if (onBackupCompleted != null) {
                    onBackupCompleted.onCompleted(count);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable e) {
        }
        return count;
    }

    public static List<CallLogPhoneDetail> readXml(String filePath) {
        List<CallLogPhoneDetail> items = new ArrayList<>();
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(fileInputStream, "UTF-8");
                int eventType = -1;
                CallLogPhoneDetail callLogPhoneDetail = null;
                String dataShow = null;
                boolean startItem = false;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    eventType = parser.next();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String nodeName = parser.getName();
                            if (nodeName.equalsIgnoreCase("log")) {
                                callLogPhoneDetail = new CallLogPhoneDetail();
                                startItem = true;
                            }
                            if (startItem) {
                                if (nodeName.equalsIgnoreCase("type")) {
                                    callLogPhoneDetail.type = Integer.parseInt(dataShow
                                            + parser.nextText());
                                } else if (nodeName.equalsIgnoreCase("date")) {
                                    callLogPhoneDetail.cTimeLong = Long.parseLong(dataShow
                                            + parser.nextText());
                                } else if (nodeName.equalsIgnoreCase("number")) {
                                    dataShow += parser.nextText();
                                    callLogPhoneDetail.cNumber = dataShow;
                                }
                            }
                            dataShow = new String();
                            break;
                        case XmlPullParser.END_TAG:
                            if (parser.getName().equalsIgnoreCase("log")) {
                                items.add(callLogPhoneDetail);
                                Log.d(TAG, "Add " + items.size() + callLogPhoneDetail.cNumber);
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public static int writeSmsXml(List<MySMS> logSms) {
        int count = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
        String filename = formatter.format(new Date(System.currentTimeMillis()));
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/CalviVel/Sms/");
        if (!file.exists()) {
            file.mkdirs();
        }
        File outFile = new File(file, filename);

        if (outFile.exists()) {
            outFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        XmlSerializer serializer = Xml.newSerializer();
        try {
            try {
                serializer.setOutput(fos, "UTF-8");
                serializer.startDocument(null, true);
                serializer.setFeature(
                        "http://xmlpull.org/v1/doc/features.html#indent-output", true);
                serializer.startTag("", "sms_log");
                serializer.attribute("", "number", String.valueOf(logSms.size()));
                for (MySMS log : logSms) {
                    serializer.startTag("", "log");

                    serializer.startTag("", "number");
                    serializer.text("" + log.sNumber);
                    serializer.endTag("", "number");

                    serializer.startTag("", "date");
                    serializer.text("" + log.sDate);
                    serializer.endTag("", "date");

                    Log.e("...", log.sBody);
                    serializer.startTag("", "body");
                    try {
                        serializer.text("" + log.sBody);
                    } catch (Exception e) {
                        serializer.text(" ");
                    }

                    serializer.endTag("", "body");

                    serializer.startTag("", "type");
                    serializer.text("" + log.type);
                    serializer.endTag("", "type");

                    serializer.endTag("", "log");
                    count++;
                }
                serializer.endTag("", "sms_log");
                serializer.endDocument();
                serializer.flush();
                fos.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable e) {
        }
        return count;
    }

    public static List<MySMS> readSmsXml(String filePath) {
        List<MySMS> items = new ArrayList<>();
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(fileInputStream, "UTF-8");
                int eventType = -1;
                MySMS mySms = null;
                String dataShow = null;
                boolean startItem = false;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    eventType = parser.next();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String nodeName = parser.getName();
                            if (nodeName.equalsIgnoreCase("log")) {
                                mySms = new MySMS();
                                startItem = true;
                            }
                            if (startItem) {
                                if (nodeName.equalsIgnoreCase("number")) {
                                    dataShow += parser.nextText();
                                    mySms.sNumber = dataShow;
                                } else if (nodeName.equalsIgnoreCase("date")) {
                                    mySms.sDate = Long.parseLong(dataShow + parser.nextText());
                                } else if (nodeName.equalsIgnoreCase("body")) {
                                    dataShow += parser.nextText();
                                    mySms.sBody = dataShow;
                                } else if (nodeName.equalsIgnoreCase("type")) {
                                    String s = dataShow + parser.nextText();
                                    try {
                                        mySms.type = Integer.parseInt(s);
                                    } catch (Exception e) {}
                                }
                            }
                            dataShow = new String();
                            break;
                        case XmlPullParser.END_TAG:
                            if (parser.getName().equalsIgnoreCase("log")) {
                                items.add(mySms);
                                Log.d(TAG, "Add " + items.size() + mySms.sNumber);
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public interface OnBackupCompleted {
        public void onCompleted(int size);
    }
}
