package calvivel.speed.cache.minh.image;

// kiểu dữ liệu dùng cho lớp ImageAdapter
public class ImageItem {

    /**
     * Data for one ImageAdapter row. Only mCheck can change after construction.
     */
    private long
            mDateAddLong; // ngày tạo thuộc kiểu long
    private String
            mDateAddString, // ngày tạo dạng chuỗi
            mThumbnail, // avatar (thumbnail)
            mPathFolder, //  đường dẫn thư mục chứa ảnh
            mName, // tên ảnh
            mPathDelete; // đường dẫn đến ảnh

    /**
     * Raw size, which ImageAdapter passes to StorageUtil.convertStorage for display.
     */
    private long
            mSize;

    private boolean // trạng thái check của mỗi item (ảnh)
            mCheck;

    // ImageItem được khởi tạo với 7 tham số
    public ImageItem(long mDateAddLong,
                     String mDateAddString,
                     String mThumbnail,
                     long mSize,
                     String mPathFolder,
                     String mName,
                     String mPathDelete) {

        this.mDateAddLong = mDateAddLong;
        this.mDateAddString = mDateAddString;
        this.mThumbnail = mThumbnail;
        this.mSize = mSize;
        this.mPathFolder = mPathFolder;
        // Every item starts unchecked whatever the arguments are. ImageAdapter toggles it on tap.
        this.mCheck = false;
        this.mName = mName;
        this.mPathDelete = mPathDelete;
    }

    // lấy dữ liệu mDateAddLong
    public long getmDateAddLong() {
        return mDateAddLong;
    }

    // lấy dữ liệu mDateAddString
    public String getmDateAddString() {
        return mDateAddString;
    }

    // lấy dữ liệu mThumbnail
    public String getmThumbnail() {
        return mThumbnail;
    }

    // lấy dữ liệu mSize
    public long getmSize() {
        return mSize;
    }

    // lấy dữ liệu mPathFolder
    public String getmPathFolder() {
        return mPathFolder;
    }

    // lấy dữ liệu mCheck
    public boolean ismCheck() {
        return mCheck;
    }

    // lấy dữ liệu mName
    public String getmName() {
        return mName;
    }

    /**
     * Full path of the image. ImageAdapter passes it to GetListFile.getPathSD to choose the row
     * label.
     */
    public String getmPathDelete() {
        return mPathDelete;
    }

    // thiết lập dữ liệu cho mCheck
    public void setmCheck(boolean mCheck) {
        this.mCheck = mCheck;
    }
}
