/**
 * RotisserieSoapBindingStub.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package edu.harvard.law.cyber.h2o.api.soap;

/**
 * Client proxy for the Rotisserie SOAP service. Each public method builds an Axis Call from a
 * fixed slot of the shared operation table and the stub's cached settings, sends its arguments as
 * an RPC/encoded SOAP 1.1 request to the cached endpoint, and returns the decoded result, if any.
 * The constructors fill four parallel vectors with the bean and array type mappings, and
 * createCall copies them into the service only on the first call. Of the constructors here, only
 * the URL constructor sets the endpoint.
 */
public class RotisserieSoapBindingStub extends org.apache.axis.client.Stub implements edu.harvard.law.cyber.h2o.api.soap.Rotisserie {
    /**
     * Java classes to register, one per mapping. Index i here matches index i in the three vectors
     * below, so every entry must be added to all four vectors together and in the same order.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    /**
     * XML type names for the classes at the same index. The three bean types use the urn:H2O.api
     * namespace and the three array types use urn:H2O.
     */
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    /**
     * Serializer factory for each mapping. Bean entries hold a factory Class and array entries
     * hold a ready-made ArraySerializerFactory instance; createCall picks the registerTypeMapping
     * overload by which of the two kinds it finds.
     */
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    /**
     * Deserializer factories matched to cachedSerFactories by index. Each entry must be the same
     * kind (Class or instance) as its serializer partner, because createCall casts both according
     * to the kind of the serializer entry.
     */
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * Static, so every stub instance shares these operation descriptors. Each public method reads
     * one fixed slot, so reordering the array means changing those indices in the methods as well.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        // The length of 6 matches the six slots that _initOperationDesc1 fills. A seventh
        // assignment would throw during static initialization, and the class would then fail to
        // load.
        _operations = new org.apache.axis.description.OperationDesc[6];
        _initOperationDesc1();
    }

    /**
     * Builds one descriptor per operation, giving each parameter's element name, XML type and Java
     * type in wire order. The order of the addParameter calls must match the order of the Object
     * array that the matching method passes to invoke.
     */
    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("joinRotisserie");
        // Int parameters use xsd:int, while the string parameters use the SOAP encoding string
        // type, as the encoded use requires. The two trailing false flags send the parameter in
        // the SOAP body, not in a header.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectLeaderUsername"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "password"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "registrantUsername"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "rotisserieName"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        // AXIS_VOID tells Axis to expect no return value. The calling method therefore only checks
        // invoke's result for a RemoteException.
        oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
        // With RPC style and encoded use, the body is one element named by the operation QName
        // that the calling method sets, with one child per parameter in the order added here.
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        _operations[0] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("saveRotisserie");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectLeaderUsername"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "password"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "title"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "question"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "initialDaysForResponse"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "useRatings"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"), boolean.class, false, false);
        oper.addParameter(param);
        // users relies on the ArrayOf_tns2_RemoteUser mapping that the constructor registers. Each
        // element is written as a RemoteUser bean from its getters.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "users"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("urn:H2O", "ArrayOf_tns2_RemoteUser"), edu.harvard.law.cyber.h2o.api.RemoteUser[].class, false, false);
        oper.addParameter(param);
        oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        _operations[1] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("savePost");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectLeaderUsername"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "password"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "title"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "response"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "assignmentId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        _operations[2] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("viewPosts");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectLeaderUsername"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "password"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "rotisserieName"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        // The response is decoded through the array mapping registered for this QName.
        // setReturnClass tells Axis which Java type, RemotePost[], the result should become.
        oper.setReturnType(new javax.xml.namespace.QName("urn:H2O", "ArrayOf_tns2_RemotePost"));
        oper.setReturnClass(edu.harvard.law.cyber.h2o.api.RemotePost[].class);
        // viewPostsReturn is the element name expected for the result inside the response wrapper.
        oper.setReturnQName(new javax.xml.namespace.QName("", "viewPostsReturn"));
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        _operations[3] = oper;

        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("getAssignments");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectLeaderUsername"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "password"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "rotisserieName"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "username"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        // roundId is this descriptor's sixth parameter. Slot 5 has the same operation name but not
        // this parameter, and each getAssignments overload picks its slot by index.
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "roundId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        // Assignments return as ArrayOf_tns2_RemoteAssignment and are decoded into
        // RemoteAssignment[] through the mapping registered in the constructor.
        oper.setReturnType(new javax.xml.namespace.QName("urn:H2O", "ArrayOf_tns2_RemoteAssignment"));
        oper.setReturnClass(edu.harvard.law.cyber.h2o.api.RemoteAssignment[].class);
        oper.setReturnQName(new javax.xml.namespace.QName("", "getAssignmentsReturn"));
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        _operations[4] = oper;

        // Second getAssignments descriptor. It matches slot 4 except that roundId is missing, so
        // the request carries five parts instead of six.
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("getAssignments");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "projectLeaderUsername"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "password"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "rotisserieName"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "username"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"), java.lang.String.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("urn:H2O", "ArrayOf_tns2_RemoteAssignment"));
        oper.setReturnClass(edu.harvard.law.cyber.h2o.api.RemoteAssignment[].class);
        oper.setReturnQName(new javax.xml.namespace.QName("", "getAssignmentsReturn"));
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        _operations[5] = oper;

    }

    /**
     * Passes null to the service constructor, which then creates its own Axis Service. The
     * endpoint stays unset, so every operation throws NoEndPointException until an endpoint is
     * set.
     */
    public RotisserieSoapBindingStub() throws org.apache.axis.AxisFault {
         this(null);
    }

    /**
     * Chains to the service constructor first, because this(...) must be the first statement, and
     * then stores the endpoint that every operation checks before sending.
     */
    public RotisserieSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    /**
     * A null service is replaced by a new Axis client Service; a given service is stored as it is.
     * Only the mapping vectors are filled here, and nothing is registered with the service until
     * the first createCall.
     */
    public RotisserieSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
            java.lang.Class cls;
            javax.xml.namespace.QName qName;
            javax.xml.namespace.QName qName2;
            // beansf and beandf handle the three bean types. Axis maps those beans through the
            // getter and setter pairs on RemoteAssignment, RemotePost and RemoteUser.
            java.lang.Class beansf = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
            java.lang.Class beandf = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
            java.lang.Class enumsf = org.apache.axis.encoding.ser.EnumSerializerFactory.class;
            java.lang.Class enumdf = org.apache.axis.encoding.ser.EnumDeserializerFactory.class;
            java.lang.Class arraysf = org.apache.axis.encoding.ser.ArraySerializerFactory.class;
            java.lang.Class arraydf = org.apache.axis.encoding.ser.ArrayDeserializerFactory.class;
            java.lang.Class simplesf = org.apache.axis.encoding.ser.SimpleSerializerFactory.class;
            java.lang.Class simpledf = org.apache.axis.encoding.ser.SimpleDeserializerFactory.class;
            java.lang.Class simplelistsf = org.apache.axis.encoding.ser.SimpleListSerializerFactory.class;
            java.lang.Class simplelistdf = org.apache.axis.encoding.ser.SimpleListDeserializerFactory.class;
            // First mapping: RemoteAssignment as a bean in urn:H2O.api. Each of the four add calls
            // that follow keeps the vectors aligned at the same index.
            qName = new javax.xml.namespace.QName("urn:H2O.api", "RemoteAssignment");
            cachedSerQNames.add(qName);
            cls = edu.harvard.law.cyber.h2o.api.RemoteAssignment.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            qName = new javax.xml.namespace.QName("urn:H2O.api", "RemotePost");
            cachedSerQNames.add(qName);
            cls = edu.harvard.law.cyber.h2o.api.RemotePost.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            qName = new javax.xml.namespace.QName("urn:H2O.api", "RemoteUser");
            cachedSerQNames.add(qName);
            cls = edu.harvard.law.cyber.h2o.api.RemoteUser.class;
            cachedSerClasses.add(cls);
            cachedSerFactories.add(beansf);
            cachedDeserFactories.add(beandf);

            // Array mapping: the class is RemoteAssignment[]. qName is then reused for the
            // component type, so the serializer writes each element as urn:H2O.api
            // RemoteAssignment.
            qName = new javax.xml.namespace.QName("urn:H2O", "ArrayOf_tns2_RemoteAssignment");
            cachedSerQNames.add(qName);
            cls = edu.harvard.law.cyber.h2o.api.RemoteAssignment[].class;
            cachedSerClasses.add(cls);
            qName = new javax.xml.namespace.QName("urn:H2O.api", "RemoteAssignment");
            // qName2 is the component element name, and null leaves it unset. The deserializer
            // factory below takes no arguments.
            qName2 = null;
            cachedSerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName, qName2));
            cachedDeserFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());

            // Same pattern for RemotePost[], the return type of viewPosts. Its component type is
            // urn:H2O.api RemotePost.
            qName = new javax.xml.namespace.QName("urn:H2O", "ArrayOf_tns2_RemotePost");
            cachedSerQNames.add(qName);
            cls = edu.harvard.law.cyber.h2o.api.RemotePost[].class;
            cachedSerClasses.add(cls);
            qName = new javax.xml.namespace.QName("urn:H2O.api", "RemotePost");
            qName2 = null;
            cachedSerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName, qName2));
            cachedDeserFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());

            // Same pattern for RemoteUser[], the users argument of saveRotisserie. Its component
            // type is urn:H2O.api RemoteUser.
            qName = new javax.xml.namespace.QName("urn:H2O", "ArrayOf_tns2_RemoteUser");
            cachedSerQNames.add(qName);
            cls = edu.harvard.law.cyber.h2o.api.RemoteUser[].class;
            cachedSerClasses.add(cls);
            qName = new javax.xml.namespace.QName("urn:H2O.api", "RemoteUser");
            qName2 = null;
            cachedSerFactories.add(new org.apache.axis.encoding.ser.ArraySerializerFactory(qName, qName2));
            cachedDeserFactories.add(new org.apache.axis.encoding.ser.ArrayDeserializerFactory());

    }

    /**
     * Creates the Call for one request and copies the stub's cached settings onto it: session
     * flag, credentials, endpoint, timeout, port name and every cached property. Each optional
     * setting is copied only when it is set, so otherwise the Call keeps its own default.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            // maintainSessionSet tells an unset flag apart from an explicit false, so the Call's
            // own session default applies until a value has been given.
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            // Copies every cached property onto the Call by key. The cast assumes all keys are
            // Strings; any other key type throws here, and the catch below turns that into an
            // AxisFault.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // All the type mapping information is registered
            // when the first call is made.
            // The type mapping information is actually registered in
            // the TypeMappingRegistry of the service, which
            // is the reason why registration is only needed for the first call.
            synchronized (this) {
                // Holding the lock on this stub makes firstCall's read-and-clear atomic, so two
                // threads that create calls at the same time still register the mappings only
                // once.
                if (firstCall()) {
                    // must set encoding style before registering serializers
                    _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
                    _call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
                    // Walks the four vectors together by index, with cachedSerFactories.size() as
                    // the bound. With the constructor's six mappings, i runs from 0 to 5: three
                    // bean mappings, then three array mappings.
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        java.lang.Object x = cachedSerFactories.get(i);
                        // Bean mappings hold factory Classes and use the Class-based
                        // registerTypeMapping overload. The cast of the matching deserializer
                        // entry to Class relies on the vectors staying in step.
                        if (x instanceof Class) {
                            java.lang.Class sf = (java.lang.Class)
                                 cachedSerFactories.get(i);
                            java.lang.Class df = (java.lang.Class)
                                 cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                        else if (x instanceof javax.xml.rpc.encoding.SerializerFactory) {
                            // Array mappings hold factory instances. Both casts assume that the
                            // deserializer entry at the same index is also an Axis factory
                            // instance.
                            org.apache.axis.encoding.SerializerFactory sf = (org.apache.axis.encoding.SerializerFactory)
                                 cachedSerFactories.get(i);
                            org.apache.axis.encoding.DeserializerFactory df = (org.apache.axis.encoding.DeserializerFactory)
                                 cachedDeserFactories.get(i);
                            _call.registerTypeMapping(cls, qName, sf, df, false);
                        }
                    }
                }
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure while creating or setting up the Call, including a failed type
            // registration, reaches the caller as an AxisFault that wraps the original cause.
            // AxisFault is a RemoteException, which matches the declared throws clause.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Sends joinRotisserie with five arguments in the order of descriptor slot 0 and returns
     * nothing. A server fault surfaces as an AxisFault thrown by invoke.
     */
    public void joinRotisserie(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String registrantUsername, java.lang.String rotisserieName) throws java.rmi.RemoteException {
        // Checked before the Call is built, so a missing endpoint throws NoEndPointException
        // without touching the service or registering any mappings.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 0 supplies the parameter list and the void return type. It must stay in step with
        // the argument array given to invoke below.
        _call.setOperation(_operations[0]);
        _call.setUseSOAPAction(true);
        // SOAPAction is turned on with an empty URI, so the request carries an empty SOAPAction
        // header.
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // Names the body element joinRotisserie in the urn:H2O namespace; the descriptor alone set
        // only the local name.
        _call.setOperationName(new javax.xml.namespace.QName("urn:H2O", "joinRotisserie"));

        // Adds any request headers and attachments set on the stub to this Call before it is sent.
        setRequestHeaders(_call);
        setAttachments(_call);
 // projectId is boxed because invoke takes an Object array. The element order must follow the
 // addParameter order in slot 0.
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {new java.lang.Integer(projectId), projectLeaderUsername, password, registrantUsername, rotisserieName});

        // invoke can return a RemoteException as its result instead of throwing it. This rethrows
        // it so that the caller sees the failure.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        // Copies any response attachments back to the stub, where the caller can read them after
        // the call returns.
        extractAttachments(_call);
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends saveRotisserie with eight arguments in the order of descriptor slot 1 and returns
     * nothing.
     */
    public void saveRotisserie(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String title, java.lang.String question, int initialDaysForResponse, boolean useRatings, edu.harvard.law.cyber.h2o.api.RemoteUser[] users) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 1 carries the eight parameters, including the RemoteUser[] users array.
        _call.setOperation(_operations[1]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("urn:H2O", "saveRotisserie"));

        setRequestHeaders(_call);
        setAttachments(_call);
 // initialDaysForResponse and useRatings are boxed. users goes through the ArrayOf_tns2_RemoteUser
 // array serializer.
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {new java.lang.Integer(projectId), projectLeaderUsername, password, title, question, new java.lang.Integer(initialDaysForResponse), new java.lang.Boolean(useRatings), users});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        extractAttachments(_call);
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends savePost with six arguments in the order of descriptor slot 2 and returns nothing.
     */
    public void savePost(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String title, java.lang.String response, int assignmentId) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[2]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("urn:H2O", "savePost"));

        setRequestHeaders(_call);
        setAttachments(_call);
 // projectId and assignmentId are boxed as Integers, and the order follows slot 2: project,
 // credentials, title, response, assignment.
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {new java.lang.Integer(projectId), projectLeaderUsername, password, title, response, new java.lang.Integer(assignmentId)});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        extractAttachments(_call);
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Sends viewPosts with four arguments from descriptor slot 3 and returns the decoded
     * RemotePost[].
     */
    public edu.harvard.law.cyber.h2o.api.RemotePost[] viewPosts(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String rotisserieName) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[3]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("urn:H2O", "viewPosts"));

        setRequestHeaders(_call);
        setAttachments(_call);
 // Four arguments in the order of slot 3; rotisserieName comes last.
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {new java.lang.Integer(projectId), projectLeaderUsername, password, rotisserieName});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            // Response attachments are copied to the stub before the result is cast, so they are
            // kept whichever cast path returns.
            extractAttachments(_call);
            try {
                // The direct cast covers the case where the deserializer already produced
                // RemotePost[]. If it throws, JavaUtils.convert turns the result into that array
                // type instead.
                return (edu.harvard.law.cyber.h2o.api.RemotePost[]) _resp;
            } catch (java.lang.Exception _exception) {
                return (edu.harvard.law.cyber.h2o.api.RemotePost[]) org.apache.axis.utils.JavaUtils.convert(_resp, edu.harvard.law.cyber.h2o.api.RemotePost[].class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Six-argument getAssignments. It uses descriptor slot 4, which includes roundId, and returns
     * the decoded RemoteAssignment[].
     */
    public edu.harvard.law.cyber.h2o.api.RemoteAssignment[] getAssignments(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String rotisserieName, java.lang.String username, int roundId) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 4 is the roundId form; the five-argument overload below uses slot 5.
        _call.setOperation(_operations[4]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("urn:H2O", "getAssignments"));

        setRequestHeaders(_call);
        setAttachments(_call);
 // roundId goes last as a boxed Integer, which matches its position as the sixth parameter of slot
 // 4.
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {new java.lang.Integer(projectId), projectLeaderUsername, password, rotisserieName, username, new java.lang.Integer(roundId)});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // Direct cast first. If it throws, the result is converted to RemoteAssignment[]
                // through JavaUtils.convert.
                return (edu.harvard.law.cyber.h2o.api.RemoteAssignment[]) _resp;
            } catch (java.lang.Exception _exception) {
                return (edu.harvard.law.cyber.h2o.api.RemoteAssignment[]) org.apache.axis.utils.JavaUtils.convert(_resp, edu.harvard.law.cyber.h2o.api.RemoteAssignment[].class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

    /**
     * Five-argument getAssignments. It sends the same operation name as the overload above but
     * uses descriptor slot 5, so no roundId element is sent.
     */
    public edu.harvard.law.cyber.h2o.api.RemoteAssignment[] getAssignments(int projectId, java.lang.String projectLeaderUsername, java.lang.String password, java.lang.String rotisserieName, java.lang.String username) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Slot 5 lists five parameters, which matches the five-element argument array below.
        _call.setOperation(_operations[5]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("urn:H2O", "getAssignments"));

        setRequestHeaders(_call);
        setAttachments(_call);
 // The argument array holds no roundId, so the request has one part fewer than in the six-argument
 // form.
 try {        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {new java.lang.Integer(projectId), projectLeaderUsername, password, rotisserieName, username});

        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // Uses the same cast-then-convert path as the six-argument overload, and the same
                // RemoteAssignment[] mapping serves both.
                return (edu.harvard.law.cyber.h2o.api.RemoteAssignment[]) _resp;
            } catch (java.lang.Exception _exception) {
                return (edu.harvard.law.cyber.h2o.api.RemoteAssignment[]) org.apache.axis.utils.JavaUtils.convert(_resp, edu.harvard.law.cyber.h2o.api.RemoteAssignment[].class);
            }
        }
  } catch (org.apache.axis.AxisFault axisFaultException) {
  throw axisFaultException;
}
    }

}
