package edu.harvard.law.cyber.h2o.api.soap;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

/**
 * Builds client stubs for the Rotisserie port at a fixed endpoint address.
 */
public class RotisserieServiceLocator extends Service implements RotisserieService {

	public RotisserieServiceLocator() {
    }
    

    // Use to get a proxy class for Rotisserie. The server is the -Dh2o.webserver.name system
    // property (host[:port], as in h2o.properties), by default the local one on port 8080.
    private final String Rotisserie_address = "http://" + System.getProperty("h2o.webserver.name", "localhost:8080") + "/services/Rotisserie";

    public String getRotisserieAddress() {
        return Rotisserie_address;
    }

    // The WSDD service name defaults to the port name.
    private String RotisserieWSDDServiceName = "Rotisserie";

    public String getRotisserieWSDDServiceName() {
        return RotisserieWSDDServiceName;
    }

    public void setRotisserieWSDDServiceName(String name) {
        RotisserieWSDDServiceName = name;
    }

    /**
     * A malformed address is rethrown as ServiceException rather than returning null.
     */
    public Rotisserie getRotisserie() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(Rotisserie_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getRotisserie(endpoint);
    }

    /**
     * Returns null, not an exception, when stub construction fails with an AxisFault. Callers must
     * check the result.
     */
    public Rotisserie getRotisserie(URL portAddress) throws ServiceException {
        try {
            RotisserieSoapBindingStub _stub = new RotisserieSoapBindingStub(portAddress, this);
            // The port name follows the WSDD service name, which the setter above can change.
            _stub.setPortName(getRotisserieWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            return null;
        }
    }

    /**
    * For the given interface, get the stub implementation.
    * If this service has no port for the given interface,
    * then ServiceException is thrown.
    */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        // Any failure, including a bad address or a null interface, surfaces as ServiceException.
        try {
            if (Rotisserie.class.isAssignableFrom(serviceEndpointInterface)) {
                RotisserieSoapBindingStub _stub = new RotisserieSoapBindingStub(new URL(Rotisserie_address), this);
                _stub.setPortName(getRotisserieWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new ServiceException(t);
        }
        // Reached only when the interface is not Rotisserie or a subtype of it.
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
    * For the given interface, get the stub implementation.
    * If this service has no port for the given interface,
    * then ServiceException is thrown.
    */
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        if (portName == null) {
            // With no port name, lookup falls back to the interface alone.
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        if ("Rotisserie".equals(inputPortName)) {
            // This goes through getRotisserie(), so it may return null.
            return getRotisserie();
        }
        else  {
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        // Must match the namespace and service name the server publishes.
        return new QName("urn:H2O", "RotisserieService");
    }

    private HashSet ports = null;

    /**
     * The set is built lazily on first call. It always holds the single unqualified "Rotisserie"
     * port.
     */
    public Iterator getPorts() {
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("Rotisserie"));
        }
        return ports.iterator();
    }

}
