/**
 * RemoteAssignment.java
 *
 * This file was auto-generated from WSDL
 * by the Apache Axis 1.4 Apr 22, 2006 (06:55:48 PDT) WSDL2Java emitter.
 */

package edu.harvard.law.cyber.h2o.api;

public class RemoteAssignment  implements java.io.Serializable {
    private java.lang.Integer availablePoints;

    private java.lang.String dueDate;

    private java.lang.Integer id;

    private java.lang.String initialQuestion;

    private java.lang.String postAuthorname;

    private java.lang.String postBody;

    private java.lang.String postTitle;

    private java.lang.Integer roundId;

    private java.lang.Integer type;

    private java.lang.String username;

    public RemoteAssignment() {
    }

    public RemoteAssignment(
           java.lang.Integer availablePoints,
           java.lang.String dueDate,
           java.lang.Integer id,
           java.lang.String initialQuestion,
           java.lang.String postAuthorname,
           java.lang.String postBody,
           java.lang.String postTitle,
           java.lang.Integer roundId,
           java.lang.Integer type,
           java.lang.String username) {
           this.availablePoints = availablePoints;
           this.dueDate = dueDate;
           this.id = id;
           this.initialQuestion = initialQuestion;
           this.postAuthorname = postAuthorname;
           this.postBody = postBody;
           this.postTitle = postTitle;
           this.roundId = roundId;
           this.type = type;
           this.username = username;
    }


    /**
     * Gets the availablePoints value for this RemoteAssignment.
     * 
     * @return availablePoints
     */
    public java.lang.Integer getAvailablePoints() {
        return availablePoints;
    }


    /**
     * Sets the availablePoints value for this RemoteAssignment.
     * 
     * @param availablePoints
     */
    public void setAvailablePoints(java.lang.Integer availablePoints) {
        this.availablePoints = availablePoints;
    }


    /**
     * Gets the dueDate value for this RemoteAssignment.
     * 
     * @return dueDate
     */
    public java.lang.String getDueDate() {
        return dueDate;
    }


    /**
     * Sets the dueDate value for this RemoteAssignment.
     * 
     * @param dueDate
     */
    public void setDueDate(java.lang.String dueDate) {
        this.dueDate = dueDate;
    }


    /**
     * Gets the id value for this RemoteAssignment.
     * 
     * @return id
     */
    public java.lang.Integer getId() {
        return id;
    }


    /**
     * Sets the id value for this RemoteAssignment.
     * 
     * @param id
     */
    public void setId(java.lang.Integer id) {
        this.id = id;
    }


    /**
     * Gets the initialQuestion value for this RemoteAssignment.
     * 
     * @return initialQuestion
     */
    public java.lang.String getInitialQuestion() {
        return initialQuestion;
    }


    /**
     * Sets the initialQuestion value for this RemoteAssignment.
     * 
     * @param initialQuestion
     */
    public void setInitialQuestion(java.lang.String initialQuestion) {
        this.initialQuestion = initialQuestion;
    }


    /**
     * Gets the postAuthorname value for this RemoteAssignment.
     * 
     * @return postAuthorname
     */
    public java.lang.String getPostAuthorname() {
        return postAuthorname;
    }


    /**
     * Sets the postAuthorname value for this RemoteAssignment.
     * 
     * @param postAuthorname
     */
    public void setPostAuthorname(java.lang.String postAuthorname) {
        this.postAuthorname = postAuthorname;
    }


    /**
     * Gets the postBody value for this RemoteAssignment.
     * 
     * @return postBody
     */
    public java.lang.String getPostBody() {
        return postBody;
    }


    /**
     * Sets the postBody value for this RemoteAssignment.
     * 
     * @param postBody
     */
    public void setPostBody(java.lang.String postBody) {
        this.postBody = postBody;
    }


    /**
     * Gets the postTitle value for this RemoteAssignment.
     * 
     * @return postTitle
     */
    public java.lang.String getPostTitle() {
        return postTitle;
    }


    /**
     * Sets the postTitle value for this RemoteAssignment.
     * 
     * @param postTitle
     */
    public void setPostTitle(java.lang.String postTitle) {
        this.postTitle = postTitle;
    }


    /**
     * Gets the roundId value for this RemoteAssignment.
     * 
     * @return roundId
     */
    public java.lang.Integer getRoundId() {
        return roundId;
    }


    /**
     * Sets the roundId value for this RemoteAssignment.
     * 
     * @param roundId
     */
    public void setRoundId(java.lang.Integer roundId) {
        this.roundId = roundId;
    }


    /**
     * Gets the type value for this RemoteAssignment.
     * 
     * @return type
     */
    public java.lang.Integer getType() {
        return type;
    }


    /**
     * Sets the type value for this RemoteAssignment.
     * 
     * @param type
     */
    public void setType(java.lang.Integer type) {
        this.type = type;
    }


    /**
     * Gets the username value for this RemoteAssignment.
     * 
     * @return username
     */
    public java.lang.String getUsername() {
        return username;
    }


    /**
     * Sets the username value for this RemoteAssignment.
     * 
     * @param username
     */
    public void setUsername(java.lang.String username) {
        this.username = username;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof RemoteAssignment)) return false;
        RemoteAssignment other = (RemoteAssignment) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.availablePoints==null && other.getAvailablePoints()==null) || 
             (this.availablePoints!=null &&
              this.availablePoints.equals(other.getAvailablePoints()))) &&
            ((this.dueDate==null && other.getDueDate()==null) || 
             (this.dueDate!=null &&
              this.dueDate.equals(other.getDueDate()))) &&
            ((this.id==null && other.getId()==null) || 
             (this.id!=null &&
              this.id.equals(other.getId()))) &&
            ((this.initialQuestion==null && other.getInitialQuestion()==null) || 
             (this.initialQuestion!=null &&
              this.initialQuestion.equals(other.getInitialQuestion()))) &&
            ((this.postAuthorname==null && other.getPostAuthorname()==null) || 
             (this.postAuthorname!=null &&
              this.postAuthorname.equals(other.getPostAuthorname()))) &&
            ((this.postBody==null && other.getPostBody()==null) || 
             (this.postBody!=null &&
              this.postBody.equals(other.getPostBody()))) &&
            ((this.postTitle==null && other.getPostTitle()==null) || 
             (this.postTitle!=null &&
              this.postTitle.equals(other.getPostTitle()))) &&
            ((this.roundId==null && other.getRoundId()==null) || 
             (this.roundId!=null &&
              this.roundId.equals(other.getRoundId()))) &&
            ((this.type==null && other.getType()==null) || 
             (this.type!=null &&
              this.type.equals(other.getType()))) &&
            ((this.username==null && other.getUsername()==null) || 
             (this.username!=null &&
              this.username.equals(other.getUsername())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getAvailablePoints() != null) {
            _hashCode += getAvailablePoints().hashCode();
        }
        if (getDueDate() != null) {
            _hashCode += getDueDate().hashCode();
        }
        if (getId() != null) {
            _hashCode += getId().hashCode();
        }
        if (getInitialQuestion() != null) {
            _hashCode += getInitialQuestion().hashCode();
        }
        if (getPostAuthorname() != null) {
            _hashCode += getPostAuthorname().hashCode();
        }
        if (getPostBody() != null) {
            _hashCode += getPostBody().hashCode();
        }
        if (getPostTitle() != null) {
            _hashCode += getPostTitle().hashCode();
        }
        if (getRoundId() != null) {
            _hashCode += getRoundId().hashCode();
        }
        if (getType() != null) {
            _hashCode += getType().hashCode();
        }
        if (getUsername() != null) {
            _hashCode += getUsername().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RemoteAssignment.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:H2O.api", "RemoteAssignment"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("availablePoints");
        elemField.setXmlName(new javax.xml.namespace.QName("", "availablePoints"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "int"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dueDate");
        elemField.setXmlName(new javax.xml.namespace.QName("", "dueDate"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("id");
        elemField.setXmlName(new javax.xml.namespace.QName("", "id"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "int"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("initialQuestion");
        elemField.setXmlName(new javax.xml.namespace.QName("", "initialQuestion"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("postAuthorname");
        elemField.setXmlName(new javax.xml.namespace.QName("", "postAuthorname"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("postBody");
        elemField.setXmlName(new javax.xml.namespace.QName("", "postBody"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("postTitle");
        elemField.setXmlName(new javax.xml.namespace.QName("", "postTitle"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("roundId");
        elemField.setXmlName(new javax.xml.namespace.QName("", "roundId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "int"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("type");
        elemField.setXmlName(new javax.xml.namespace.QName("", "type"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "int"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("username");
        elemField.setXmlName(new javax.xml.namespace.QName("", "username"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
