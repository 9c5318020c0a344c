/*
 * Opens the app's SQLite file through ORMLite, creates every table listed in TABLES when the file
 * is first made, and hands out one typed manager per table. getInstance keeps a single helper
 * bound to the current application object and replaces it when that object changes. Each getter
 * goes through manager, which asks ORMLite for the table's DAO and returns it as the getter's
 * manager type. Managers such as the consumption point and delivery pick-up ones call back into
 * getInstance to build subqueries on other tables.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.BusinessHoursDTO;
import abs.ra.dao.ConfigurationDTO;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.dao.ContactCategoryDTO;
import abs.ra.dao.ContactDTO;
import abs.ra.dao.CustomerDTO;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.dao.DeliveryNoteDTO;
import abs.ra.dao.DeliveryPointDTO;
import abs.ra.dao.DeliveryProduct;
import abs.ra.dao.InvoiceDTO;
import abs.ra.dao.MatCarryUnitContentDTO;
import abs.ra.dao.MobileDeviceDataDTO;
import abs.ra.dao.RSCPerCustomerDTO;
import abs.ra.dao.RSContractDTO;
import abs.ra.dao.ReasonCodeDTO;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.SoilTicketLineDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.StopDataDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.dao.TransportItemDTO;
import abs.ra.dao.UISItemDTO;
import abs.ra.dao.WearerDTO;
import abs.ra.dao.WearerInventoryDTO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite database. Each getter answers the manager (ORMLite DAO) of one table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Name of the file in the app's database directory; a different name opens a different
     * database.
     */
    private static final String DATABASE_NAME = "routeassistant.db";
    /**
     * Android compares this with the version stored in the file, and only a higher value here
     * makes it call onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * onCreate creates one table per class, in this order. A DTO class left out of this array gets
     * no table when the file is created.
     */
    private static final Class<?>[] TABLES = {MobileDeviceDataDTO.class, ContactCategoryDTO.class, ConfigurationDTO.class,
            ReasonCodeDTO.class, RouteDTO.class, StopDTO.class, StopDataDTO.class, TransactionDTO.class, CustomerDTO.class,
            BusinessHoursDTO.class, DeliveryProduct.class, InvoiceDTO.class, MatCarryUnitContentDTO.class,
            ConsumptionPointDTO.class, DeliveryPointDTO.class, TransportItemDTO.class, DeliveryNoteDTO.class, WearerDTO.class,
            CustomerProductDTO.class, WearerInventoryDTO.class, SoilTicketLineDTO.class, RSCPerCustomerDTO.class,
            RSContractDTO.class, UISItemDTO.class, ContactDTO.class};
    /**
     * The shared helper, read and replaced only inside the synchronized getInstance; it is null
     * until the first call.
     */
    private static DatabaseHelper instance;
    /**
     * The application object this helper was built with, compared by reference in getInstance.
     */
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance() {
        // one helper per application object
        if (instance == null || instance.context != RouteAssistantApp.getInstance()) {
            // When RouteAssistantApp.getInstance() returns a different object from the stored
            // context, a fresh helper is built for it and replaces the stored one.
            instance = new DatabaseHelper(RouteAssistantApp.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Android runs onCreate inside a transaction. An SQLException stops at the failing table,
        // and rethrowing it rolls back the tables already made, so the next open tries creation
        // again.
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot create the database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // version 1 is the only one
    }

    /**
     * D is inferred from each getter's return type, so the DAO ORMLite builds for the table must
     * be that manager class. A lookup failure becomes an unchecked IllegalStateException naming
     * the table.
     */
    private <D extends Dao<T, ?>, T> D manager(Class<T> table) {
        try {
            return getDao(table);
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot open the table " + table.getSimpleName(), e);
        }
    }

    /**
     * Every getter below follows this pattern: the DTO class picks the table, and the return type
     * picks the manager class.
     */
    public StopDBManager getStopDbMgr() {
        return manager(StopDTO.class);
    }

    public RouteDBManager getRouteDbMgr() {
        return manager(RouteDTO.class);
    }

    public TransactionDBManager getTransactionDBManager() {
        return manager(TransactionDTO.class);
    }

    public CustomerDBManager getCustomerDBManager() {
        return manager(CustomerDTO.class);
    }

    public StopDataDBManager getStopDataDbMgr() {
        return manager(StopDataDTO.class);
    }

    public BusinessHoursDBManager getBusinessHourDbManager() {
        return manager(BusinessHoursDTO.class);
    }

    public DeliveryPickUpDBManager getDeliveryPickUpDBManager() {
        return manager(DeliveryProduct.class);
    }

    public InvoiceDBManager getInvoiceDbMgr() {
        return manager(InvoiceDTO.class);
    }

    public MatCarryUnitContentDBManager getMatCarryUnitContentDBManager() {
        return manager(MatCarryUnitContentDTO.class);
    }

    public ConsumptionPointDBManager getConsumptionPointDBManager() {
        return manager(ConsumptionPointDTO.class);
    }

    public DeliveryPointDBManager getDeliveryPointDBManager() {
        return manager(DeliveryPointDTO.class);
    }

    public TransportItemsDBManager getTransportItemsDBManager() {
        return manager(TransportItemDTO.class);
    }

    public DeliveryNoteDBManager getDeliveryNoteDBManager() {
        return manager(DeliveryNoteDTO.class);
    }

    public MobileDeviceDataDBManager getMobileDeviceDataDbManager() {
        return manager(MobileDeviceDataDTO.class);
    }

    public ContactCategoryDBManager getContactCategoryDBManager() {
        return manager(ContactCategoryDTO.class);
    }

    public WearerDBManager getWearerDBMgr() {
        return manager(WearerDTO.class);
    }

    public CustomerProductDBManager getCustProdDBMgr() {
        return manager(CustomerProductDTO.class);
    }

    public WearerInventoryDBManager getWearerInventoryDBMgr() {
        return manager(WearerInventoryDTO.class);
    }

    public SoilTicketLineDBManager getSoilTicketLineDBManager() {
        return manager(SoilTicketLineDTO.class);
    }

    public RSCPerCustomerDBManager getRSCPerCustomerDBManager() {
        return manager(RSCPerCustomerDTO.class);
    }

    public ContractDBManager getContractDBManager() {
        return manager(RSContractDTO.class);
    }

    public UISItemDBManager getUISItemDBManager() {
        return manager(UISItemDTO.class);
    }

    public ContactDBManager getContactDBManager() {
        return manager(ContactDTO.class);
    }

    public ConfigurationDBManager getConfigurationDbMgr() {
        return manager(ConfigurationDTO.class);
    }

    public ReasonCodeDBManager getReasonCodeDbMgr() {
        return manager(ReasonCodeDTO.class);
    }
}
